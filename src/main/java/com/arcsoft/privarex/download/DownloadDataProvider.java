/*
 * Content provider for the download table: on attach it opens the database through
 * DownloadDbHelper and maps the "downs" path of its authority to the DownInfoEntry schema, which
 * DOWNLOADS_URI addresses.
 */
package com.arcsoft.privarex.download;

import android.content.Context;
import android.content.pm.ProviderInfo;
import android.net.Uri;

import com.arcsoft.homelink.database.TableContentProvider;

public class DownloadDataProvider extends TableContentProvider {

    public static final Uri BASE_URI = Uri.parse( "content://com.talmera.aws.provider.downdata" );

    public static final Uri DOWNLOADS_URI = Uri.withAppendedPath( BASE_URI, "downs" );

    @Override
    public void attachInfo( Context context, ProviderInfo providerInfo ) {
        super.attachInfo( context, providerInfo );
        setDatabase( new DownloadDbHelper( getContext() ) );
        addMapping( "com.talmera.aws.provider.downdata", "downs", "vnd.cooliris.picasa.downs", DownInfoEntry.SCHEMA );
    }

}
