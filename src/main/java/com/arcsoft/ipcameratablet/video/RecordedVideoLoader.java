/*
 * Runs a clip query for the owner page in the background, then opens the video player for the
 * owner's current record. The background step picks one of four ClipDbHelper queries, based on the
 * owner's filterByMac flag and its deviceChannel. The result step reads file names from the cursor
 * into the owner and checks the record's download URL against the owner's search index. It then
 * fills an Intent for VideoViewActivity with either path-based extras or source-based extras.
 */
package com.arcsoft.ipcameratablet.video;

import android.content.Intent;
import android.database.Cursor;

import com.arcsoft.privarex.VideoViewActivity;
import com.arcsoft.privarex.utils.BackgroundTask;
import com.arcsoft.privarex.account.UserSession;
import com.arcsoft.homelink.provider.ClipDbHelper;
import com.arcsoft.homelink.database.ClipPathUtil;

class RecordedVideoLoader extends BackgroundTask {
    final VideoDatePage owner;

    RecordedVideoLoader(VideoDatePage owner) {
        this.owner = owner;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return queryCursor((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        launchPlayer((Cursor) result);
    }

    protected Cursor queryCursor(Void... params) {
        Cursor cursor = null;
        // Without MAC filtering the query covers clips of the day, and with it the query adds
        // macId. A deviceChannel of -1 drops the channel filter; any other value limits the query
        // to that channel.
        if (!this.owner.filterByMac) {
            if (this.owner.deviceChannel == -1)
                cursor = ClipDbHelper.queryClips(this.owner.context, this.owner.dayIndex);
            else
                cursor = ClipDbHelper.queryClipsForChannel(this.owner.context, this.owner.dayIndex, this.owner.deviceChannel);
        } else {
            if (this.owner.deviceChannel == -1)
                cursor = ClipDbHelper.queryDeviceClips(this.owner.context, this.owner.dayIndex, this.owner.macId);
            else
                cursor = ClipDbHelper.queryDeviceClipsForChannel(this.owner.context, this.owner.dayIndex, this.owner.macId, this.owner.deviceChannel);
        }
        return cursor;
    }

    protected void launchPlayer(Cursor cursor) {
        // A null cursor starts no activity.
        if (cursor != null) {
            this.owner.fileNames = VideoDatePage.readFileNames(this.owner, cursor);
            String downloadUrl = ClipPathUtil.buildDownloadUrl(UserSession.getCurrent(), this.owner.currentRecord, true);
            // downloaded chooses the shape of the Intent. It is true when the fileId of this URL
            // is present in the owner's search index.
            boolean downloaded = this.owner.searchIndex.containsFile(downloadUrl);
            long itemId = 0L;
            long startTime = 0L;
            // Path and title come from fallbackSource. A current record, when present, replaces
            // the title and supplies the item id, start time and download server. Without one, the
            // item id and start time stay 0.
            if (downloaded) {
                Intent intent = new Intent();
                intent.putExtra("com.talmera.aws.userdeftype", 2);
                intent.putExtra("com.talmera.aws.path", this.owner.fallbackSource.path);
                String title = this.owner.fallbackSource.title;
                if (this.owner.currentRecord != null) {
                    title = this.owner.currentRecord.getTitle();
                    itemId = this.owner.currentRecord.getItemId();
                    startTime = this.owner.currentRecord.getStartTime();
                    intent.putExtra("com.talmera.aws.downloadserver", this.owner.currentRecord.getDownloadServer());
                }
                intent.putExtra("com.talmera.aws.Title", title);
                intent.putExtra("com.talmera.aws.itemid", itemId);
                intent.putExtra("com.talmera.aws.macid", this.owner.macId);
                intent.putExtra("com.talmera.aws.starttime", startTime);
                intent.putExtra("thumb_bitmap", this.owner.thumbnail);
                intent.putStringArrayListExtra("recordedvideos_name", this.owner.fileNames);
                intent.putExtra("download_flag", downloaded);
                intent.putExtra("com.talmera.aws.DownloadUrl", downloadUrl);
                intent.setClass(this.owner.context, VideoViewActivity.class);
                this.owner.context.startActivity(intent);
            } else if (this.owner.currentRecord != null) {
                Intent intent = new Intent();
                intent.putExtra("com.talmera.aws.src", this.owner.currentRecord.getSource());
                intent.putExtra("com.talmera.aws.path", this.owner.currentRecord.getPath());
                intent.putExtra("com.talmera.aws.downloadserver", this.owner.currentRecord.getDownloadServer());
                intent.putExtra("com.talmera.aws.isnasvideo", true);
                intent.putExtra("com.talmera.aws.iscloud", this.owner.isCloud);
                intent.putExtra("com.talmera.aws.Title", this.owner.currentRecord.getTitle());
                intent.putExtra("thumb_bitmap", this.owner.thumbnail);
                intent.putStringArrayListExtra("recordedvideos_name", this.owner.fileNames);
                // download_flag is false here, because this branch runs only when downloaded is
                // false.
                intent.putExtra("download_flag", downloaded);
                intent.putExtra("com.talmera.aws.DownloadUrl", downloadUrl);
                intent.setClass(this.owner.context, VideoViewActivity.class);
                this.owner.context.startActivity(intent);
            }
        }
    }
}
