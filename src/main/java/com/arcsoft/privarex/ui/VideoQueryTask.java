/*
 * Queries the clip database in the background for the clips a RecordedVideosPage shows, then opens
 * a viewer for the clip the user clicked. queryCursor picks one of four ClipDbHelper queries from
 * the page's filterByCamera flag and pageType, and handleCursor turns the result and the page's
 * fields into an Intent. In HongTu mode with pageType 4 it starts ShowHongtuPhotoActivity;
 * otherwise it starts VideoViewActivity, with extras that depend on whether the clip's URL is
 * already downloaded. A null cursor launches nothing and clears the page's transitToNextView flag.
 */
package com.arcsoft.privarex.ui;

import android.content.Intent;
import android.database.Cursor;

import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.AppMode;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.VideoViewActivity;
import com.arcsoft.privarex.account.UserSession;
import com.arcsoft.privarex.analytics.CameraAction;
import com.arcsoft.privarex.analytics.EventTracker;
import com.arcsoft.privarex.analytics.SetupStep;
import com.arcsoft.privarex.utils.BackgroundTask;
import com.arcsoft.homelink.db.ClipDbHelper;
import com.arcsoft.homelink.database.ClipPathUtil;

class VideoQueryTask extends BackgroundTask {

	/**
	 * Both the query inputs and the collected results go through this page's package-visible
	 * fields.
	 */
	final RecordedVideosPage page;

	VideoQueryTask(RecordedVideosPage page) {
		this.page = page;
	}

	/**
	 * Bridges the untyped BackgroundTask hooks to the typed query and handler below.
	 */
	protected Object doInBackground(Object[] params) {
		return queryCursor((Void[]) params);
	}

	/**
	 * The result here is the cursor returned by queryCursor, possibly null.
	 */
	protected void onPostExecute(Object result) {
		handleCursor((Cursor) result);
	}

	protected Cursor queryCursor(Void... params) {
		Cursor cursor;
		// A pageType of -1 selects the unfiltered query, and any other value is passed as the type
		// filter; for example, filterByCamera true with pageType 2 calls queryCameraClipsByType
		// with cameraUid and 2.
		if (!this.page.filterByCamera) {
			if (this.page.pageType == -1) {
				cursor = ClipDbHelper.queryClips(this.page.activity,
						this.page.deviceId);
			} else {
				cursor = ClipDbHelper.queryClipsByType(this.page.activity,
						this.page.deviceId, this.page.pageType);
			}
		} else {
			if (this.page.pageType == -1) {
				cursor = ClipDbHelper.queryCameraClips(this.page.activity,
						this.page.deviceId, this.page.cameraUid);
			} else {
				cursor = ClipDbHelper.queryCameraClipsByType(this.page.activity,
						this.page.deviceId, this.page.cameraUid,
						this.page.pageType);
			}
		}
		return cursor;
	}

	protected void handleCursor(Cursor cursor) {
		if (cursor != null) {
			if ((AppConfig.appMode == AppMode.HongTu)
					&& (this.page.pageType == 4)) {
				// The collected paths are stored on the page and sent whole, together with the
				// clicked clip's URL under the current-position key.
				this.page.pathList = this.page.collectVideoPaths(
						cursor);
				String url = ClipPathUtil.getClipPath(UserSession.email,
						this.page.clickedVideo, true);
				Intent intent = new Intent();
				intent.putStringArrayListExtra(
						"com.talmera.aws.HongtuShowPhotoUrls",
						this.page.pathList);
				intent.putExtra(
						"com.talmera.aws.HongtuShowPhotoCurrentPosition",
						url);
				intent.putExtra(
						"com.talmera.aws.HongtuShowPhotoDate",
						this.page.idList);
				intent.putExtra(
						"com.talmera.aws.src",
						this.page.camera.getSrcId());
				intent.putExtra(
						"com.talmera.aws.HongtuShowPhotoRecordVideoInfo",
						this.page.clickedVideo);
				intent.setClass(this.page.activity,
						ShowHongtuPhotoActivity.class);
				this.page.activity.startActivity(intent);
			} else {
				
				// Names from the cursor are kept on the page and passed to the player in either
				// branch below.
				this.page.nameList = this.page.collectFileNames(cursor);
				String url = ClipPathUtil.getClipPath(UserSession.email,
						this.page.clickedVideo, true);
				// This check decides between the two launches below; both open VideoViewActivity,
				// but with different extras.
				boolean downloaded = this.page.downloadManager.isDownloaded(url);

				// Not downloaded: a play event is tracked, and the extras carry the clip's source
				// id, path, title and download server.
				if (!downloaded) {
					EventTracker.track(CameraAction.PlayRecordedVideo,
							SetupStep.Step1);

					Intent goVideo = new Intent();
					goVideo.putExtra("com.talmera.aws.src",
							this.page.clickedVideo.getSourceId());
					goVideo.putExtra("com.talmera.aws.path",
							this.page.clickedVideo.getPath());

					Logger.info(
							"RecordedVideosPage",
							"path2: "
									+ this.page.clickedVideo
											.getPath());
					goVideo.putStringArrayListExtra(
							"recordedvideos_name",
							this.page.nameList);
					goVideo.putExtra(
							"com.talmera.aws.isnasvideo", true);
					goVideo.putExtra("com.talmera.aws.iscloud",
							this.page.isCameraRefresh);
					goVideo.putExtra(
							"record_downingpause",
							this.page.fromFavorite);
					goVideo.putExtra("com.talmera.aws.Title",
							this.page.clickedVideo.getTitle());
					goVideo.putExtra("thumb_bitmap",
							this.page.thumbnail);
					// Always false in this branch and true in the other, since it repeats the
					// download check.
					goVideo.putExtra("download_flag",
							downloaded);
					goVideo.putExtra("com.talmera.aws.DownloadUrl",
							url);

					goVideo.putExtra("com.talmera.aws.downloadserver",
							this.page.clickedVideo.getDownloadServer());
					goVideo.putExtra("com.talmera.aws.macid",
							this.page.cameraUid);
					goVideo.setClass(this.page.activity,
							VideoViewActivity.class);
					this.page.activity.startActivity(goVideo);
				} else {
					// Downloaded: the path comes from page.downloadInfo rather than the clicked
					// clip.
					Intent goDownload = new Intent();
					goDownload.putExtra(
							"com.talmera.aws.userdeftype", 2);
					goDownload.putExtra("com.talmera.aws.path",
							this.page.downloadInfo.path);

					Logger.info("RecordedVideosPage",
							"path1: " + this.page.downloadInfo.path);
					// If clickedVideo is null, the id and start time stay 0, the title falls back
					// to downloadInfo.title, and no download-server extra is added.
					long recordDate = 0;
					long itemId = 0;
					String Title = this.page.downloadInfo.title;
					if (this.page.clickedVideo != null) {
						Title = this.page.clickedVideo.getTitle();
						itemId = this.page.clickedVideo.getClipId();
						recordDate = this.page.clickedVideo.getStartTime();
						String downloadserver = this.page.clickedVideo
								.getDownloadServer();
						goDownload.putExtra(
								"com.talmera.aws.downloadserver",
								downloadserver);
					}

					goDownload.putExtra("com.talmera.aws.Title", Title);
					goDownload.putExtra("com.talmera.aws.itemid", itemId);

					goDownload.putExtra("com.talmera.aws.macid",
							this.page.cameraUid);
					goDownload.putExtra(
							"com.talmera.aws.starttime", recordDate);
					goDownload.putExtra("thumb_bitmap",
							this.page.thumbnail);
					goDownload.putStringArrayListExtra(
							"recordedvideos_name",
							this.page.nameList);
					goDownload.putExtra("download_flag",
							downloaded);
					goDownload.putExtra("com.talmera.aws.DownloadUrl",
							url);
					goDownload.setClass(this.page.activity,
							VideoViewActivity.class);
					this.page.activity.startActivity(goDownload);
				}
			}
		} else {
			// No activity starts; the page's transitToNextView flag is cleared and logged.
			this.page.transitToNextView = false;
			Logger.info("RecordedVideosPage", "cursor=null, transitToNextView="
					+ this.page.transitToNextView);
		}
	}
}
