/*
 * Column lists for media queries; quoted expressions such as "1 as svrtype" add constant columns,
 * and the album list counts rows with Count(*) as ncount.
 */
package com.arcsoft.media.query;

public class MediaColumns {

	public static final String[] FILE_PROJECTION = new String[] { 
		"_id",
		"name",
		"type",
		"path",
		"1 as svrtype",
		"' ' as idkey",
		"thumbpath",
		"date",
		"serverflag",
		"duration",
		"genre",
		"album",
		"artist",
		"timestamp",
		"size",
		"mtype",
		"profile",
	};

	public static final String[] ALBUM_PROJECTION = new String[] { 
		"_id", 
		"album", 
		"Count(*) as ncount",
		"thumbpath", 
		"1 as svrType", 
		"serverflag", 
		"name", 
		"' ' as idkey" 
	};
}
