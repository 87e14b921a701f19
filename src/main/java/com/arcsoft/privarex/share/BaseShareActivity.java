/*
 * Base for share screens that reads a file id and a camera source id from the launching intent;
 * createLink turns them into a share URL by running a TimelineShareFileTask with the matching
 * camera. When the task completes, it hides the progress circle and hands the URL to the subclass
 * through onFetchedUrl.
 */
package com.arcsoft.privarex.share;

import android.content.Intent;
import android.os.Bundle;

import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.AppMode;
import com.arcsoft.privarex.account.ShareFileUrlListener;
import com.arcsoft.privarex.account.TimelineShareFileTask;
import com.arcsoft.privarex.camera.CameraManager;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.utils.BaseActivity;
import com.arcsoft.coreapi.sdk.LecamCloudDef;

public abstract class BaseShareActivity  extends BaseActivity{
	
	/**
	 * Source camera id from the intent extra; it is null if the extra is absent.
	 */
	private String srcId;
	private String mFileId;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		if (intent != null) {
			mFileId = intent.getStringExtra("videofileId");
			srcId = intent.getStringExtra("com.talmera.aws.src");
		} else {
			finish();
		}
	}
	
	protected void createLink() {
		showProgressCircle();
		LecamCloudDef.ShareFileInParam fileInfo = new LecamCloudDef.ShareFileInParam();
		fileInfo.szEmail = "tester@mail.example";
		fileInfo.szFileId = mFileId;
		fileInfo.szPasscode = "";
		// The shared-camera list is searched only in HemuPro mode, so in other modes the task may
		// receive a null camera.
		CameraInfo camera = CameraManager.getInstance().findCameraById(srcId);
		if (camera == null && AppConfig.appMode == AppMode.HemuPro) {
			camera = CameraManager.getInstance().findSharedCameraById(srcId);
		}
		new TimelineShareFileTask(fileInfo,  camera, new ShareFileUrlListener() {					
			@Override
			public void onGetShareFileUrlCompleted(TimelineShareFileTask task, String fileUrl) {
				hideProgressCircle();
				onFetchedUrl(fileUrl);
			}
		}).execute();
	}
	
	protected abstract void onFetchedUrl(String fileUrl);

}
