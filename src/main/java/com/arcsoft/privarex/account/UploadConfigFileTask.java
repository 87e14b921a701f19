/*
 * Uploads a local config file as the hidden /arc_IPCamera_Config/devices.xml in the cloud store.
 * doInBackground checks the file, creates the folder, preuploads a single-block description, then
 * opens an upload session and uploads the block, retrying once on failure. onPostExecute hands the
 * final code to the listener.
 */
package com.arcsoft.privarex.account;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.utils.BackgroundTask;
import com.arcsoft.coreapi.sdk.CoreCloudAPI;
import com.arcsoft.coreapi.sdk.CoreCloudDef.CoreFileInfo;
import com.arcsoft.coreapi.sdk.CoreCloudDef.CorePreuploadParam;
import com.arcsoft.coreapi.sdk.CoreCloudDef.CoreUploadParam;

import java.io.File;

public class UploadConfigFileTask extends BackgroundTask<String, Void, Integer>
{
    private UploadConfigCallback listener;
    private final String tag = "UploadConfigFileTask";
    /**
     * Counts retries; it starts at 0 for each task, and the single if below raises it at most once
     * per run.
     */
    private int retryCount = 0;
    public UploadConfigFileTask(UploadConfigCallback dataSource)
    {
        listener = dataSource;
        retryCount = 0;
    }

    @Override
    protected Integer doInBackground(String... params)
    {
        // params[0] is the local path; a missing file yields -1 without any network call.
        File file = new File(params[0]);
        if (!file.exists()) {
            Logger.error(tag, "UploadConfigFileTask ASCException: file not exists");
            return -1;
        }
        
    	CorePreuploadParam preuploadParam = new CorePreuploadParam();
    	CoreUploadParam uploadParam = new CoreUploadParam();
    	CoreFileInfo fileInfo = new CoreFileInfo();
    	
    	
    	int ret = CoreCloudAPI.getInstance().createFolder("/arc_IPCamera_Config/"
    			,true, "");		
    	Logger.info(tag , "create folder ret = " + ret);
    	// Any nonzero folder result becomes the task result and stops the upload.
    	if(ret != 0){
    		return ret;
    	}
    	
    	uploadParam.szLocalPath = params[0];
        // The whole file goes as block 1, starting at offset 0 with its full length, matching
        // dwBlocks = 1 below.
        uploadParam.ulBlockIndex = 1;
        uploadParam.ulBlockStart = 0;
        uploadParam.ulBlockSize = file.length();
        uploadParam.szUploadServer = CoreCloudAPI.getInstance().getAuthServer();
        uploadParam.szUUID = CoreCloudAPI.getInstance().getDeviceId();
    	
    	preuploadParam.szRemotePath = "/arc_IPCamera_Config/devices.xml";
    	preuploadParam.dwBlocks = 1;
    	preuploadParam.eOverWriteType = 1;
    	preuploadParam.bIsHidden=true;
    	preuploadParam.dwFileType=13;
    	preuploadParam.ulFileLength=file.length();
    	CoreCloudAPI.getInstance().preupload(preuploadParam, uploadParam, fileInfo);
    	
    	Logger.info(tag , "preupload server = " + uploadParam.szUploadServer);
    	Logger.info(tag , "preupload uuid = " + uploadParam.szUUID);
        int session = CoreCloudAPI.getInstance().createUploadSession(uploadParam);
        int upload_ret = CoreCloudAPI.getInstance().blockUploadFile(session);  
        Logger.info(tag , "blockupload ret = " + upload_ret);
        // A failed upload gets one more try with a new session built from the same uploadParam;
        // the second result is returned whether or not it succeeds.
        if (upload_ret != 0 && retryCount < 2) {
            Logger.info(tag, "upload config file repeat: " + retryCount);
            retryCount ++;
            int new_session = CoreCloudAPI.getInstance().createUploadSession(uploadParam);
            upload_ret = CoreCloudAPI.getInstance().blockUploadFile(new_session);  
            Logger.info(tag , "blockupload ret = " + upload_ret);
        }
        return upload_ret;
    }

    @Override
    protected void onPostExecute(Integer result)
    {
        notifyUploadResult(result);
    }

    protected void notifyUploadResult(Integer result)
    {
        if (listener != null)
        {
            listener.onUploadResult(result);
        }
    }
}
