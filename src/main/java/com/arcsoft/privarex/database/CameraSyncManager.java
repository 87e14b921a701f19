/*
 * Runs camera writes one at a time on a single background HandlerThread, held in a lazily created
 * shared instance. It uses the username read from preferences when that instance is built.
 * saveCameras renumbers and stamps a whole list, syncs it, and then deletes the user's rows that
 * the list did not include; saveCamera updates one camera. After stop(), queued work is dropped
 * and new posts are refused, except that saveCameras still posts when
 * AppConfig.saveCamerasWhenStopped is set.
 */
package com.arcsoft.privarex.database;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.IPCamApplication;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.utils.PreferenceStore;

import java.util.ArrayList;
import java.util.List;

public class CameraSyncManager {
    
    private HandlerThread dbThread;
    private Handler      handler;
    private boolean     stopped;
    private static CameraSyncManager instance;

    final Context context;
    /**
     * Read once in the constructor and never refreshed; it is an empty string when the preference
     * is unset.
     */
    final String username;
    
    private CameraSyncManager() {
        stopped = false;
        context = IPCamApplication.getAppContext();
        username = PreferenceStore.open(context, "GeneralInfo").getString("com.talmera.aws.username", "");
        
        dbThread = new HandlerThread("DbThread", android.os.Process.THREAD_PRIORITY_BACKGROUND);
        dbThread.start();
        
        handler = new Handler(dbThread.getLooper());
        instance = this;
    }
    
    public static CameraSyncManager getInstance() {
       if (instance == null) {
           instance = new CameraSyncManager();
       }
       return instance;
    }
    
    /**
     * Clears queued runnables before interrupting the thread. A runnable that is already running
     * is not removed by this.
     */
    public void stop() {
        stopped = true;
        handler.removeCallbacksAndMessages(null);
        dbThread.interrupt();
    }

    // The config flag lets the list be saved even after stop().
    public void saveCameras(final List<CameraInfo> cameraList) {
        if (!stopped || AppConfig.saveCamerasWhenStopped) {
            handler.post(new Runnable() {
				
				@Override
				public void run() {
					// One timestamp is shared by every camera in this pass, so deleteStaleCameras
					// below removes exactly the user's rows this pass did not write. List
					// positions become sortindex: [X, placeholder, Y] gives X 0 and Y 2, and the
					// placeholder keeps its own mode.
					final String updateTimestamp = String.valueOf(System.currentTimeMillis());
					for (int i=0; i<cameraList.size(); i++) {
						CameraInfo cameraInfo = cameraList.get(i);
						if(!cameraInfo.getSrcId().equalsIgnoreCase("AddNewDeviceSrcId")) {
							cameraInfo.setCameraMode(i);
						}
						cameraInfo.setExtraName(updateTimestamp);
					}
					
					// Runs before the stale delete so the kept rows already carry the new
					// timestamp; in the reverse order every stored row would be deleted and then
					// re-inserted. The list is copied before it is passed on, but the CameraInfo
					// objects inside it have already been changed.
					CameraProviderHelper.syncCameras(context.getContentResolver(), 
							new ArrayList<CameraInfo>(cameraList), 
									username);

					CameraProviderHelper.deleteStaleCameras(context.getContentResolver(), 
							username, updateTimestamp);	
				}
			});
        }
    }
    
    /**
     * Posts one updateCamera call. Unlike saveCameras, it is always ignored after stop().
     */
    public void saveCamera(final CameraInfo info) {
    	if(!stopped) {
    		handler.post(new Runnable() {
				
				@Override
				public void run() {
					CameraProviderHelper.updateCamera(context.getContentResolver(), info);
				}
			});
    	}
    }
}
