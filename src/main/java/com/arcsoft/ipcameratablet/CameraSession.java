/*
 * Keeps one camera's state (CameraInfo, DeviceInfo and Profile) current from PeerManager events
 * and a device-info poll. All changes are routed through the Handler, so observers are notified on
 * the handler's thread. Listener callbacks become handler messages: 1 notifies observers through
 * notifyClosed, 2 reconnects, 3 applies a rename result and 5 reloads the profile. The constructor
 * registers the listener and starts discovery, and close() must be called to unregister it.
 * Discovery results count only when they come from the task currently held in discoveryTask.
 */
package com.arcsoft.ipcameratablet;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.arcsoft.privarex.EventCallback;
import com.arcsoft.privarex.core.PeerManager;
import com.arcsoft.privarex.core.EventType;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.purchase.PurchaseManager;
import com.arcsoft.privarex.utils.BackgroundTask;
import com.arcsoft.privarex.xmpp.XmppMessage;
import com.arcsoft.privarex.xmpp.XmppValueMessage;
import com.arcsoft.esd.DeviceInfo;
import com.arcsoft.esd.Profile;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Session for one camera, keyed by its srcId; listens to PeerManager events and forwards changes
 * to CameraSubject observers on the handler's thread.
 */
public class CameraSession extends CameraSubject {

    private final Context context;

    /**
     * Set by close(); discovery callbacks check it and drop results that arrive after the session
     * ended.
     */
    boolean closed = false;
    
    /**
     * True until the current discovery task delivers a DeviceInfo; reconnect() sets it back to
     * true.
     */
    boolean waitingForInfo = true;
    
    /**
     * The only task whose results are accepted; restartDiscovery replaces it.
     */
    PollDeviceInfoTask discoveryTask;
    
    /**
     * Null until discovery reports; once set, loadProfile queries by this DeviceInfo instead of by
     * srcId and address.
     */
    DeviceInfo deviceInfo;
    
    CameraInfo cameraInfo = null;

	Profile profile;

    private boolean forceRestart = false;

    /**
     * Taken from notify events of type 1819 for this camera, by parsing the param's string form as
     * a long; a non-numeric value throws NumberFormatException.
     */
    long lastUpdateTime = 0;
    
    
    /**
     * The no-argument Handler binds to the creating thread's Looper, so the session must be built
     * on a thread that has one.
     */
    Handler handler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            switch(msg.what){
            case 1:
                notifyClosed();
                break;
            case 2:
                reconnect();
                break;
            case 3:
            	{
            		// arg1 of 0 means success, and obj is an Object[] of {name, callback}; on
            		// failure the callback gets 4 rather than arg1.
            		boolean success = msg.arg1 == 0;
            		Object[] row = (Object[]) msg.obj;
            		String name = String.valueOf(row[0]);
            		UploadCallback callback = (UploadCallback)row[1];
            		if (success){
            			cameraInfo.setDisplayName(name);
            			callback.onFinished(msg.arg1);
            		}
            		else{
						callback.onFinished(4);
            		}
            	}
            	break;
            case 5:
            	loadProfile();
            	break;
            }
        }
    };
    
    private EventCallback listener = new EventCallback(){
        @Override
        public void onComplete(String deviceId) {
            // Only the transition of the inherited changed flag from true to false notifies
            // observers; repeated onComplete calls do nothing.
            if (isSameCamera(deviceId)){
                if (changed){
                    changed = false;
                    // At most one message 1 stays queued, so a burst of events produces a single
                    // notification.
                    if (!handler.hasMessages(1)){
                        handler.sendEmptyMessage(1);
                    }
                }
            }
        }
        @Override
        public void onError(String deviceId) {
            // Mirrors onComplete: only a false-to-true flip of changed queues a notification.
            if (isSameCamera(deviceId)){
                if (!changed){
                    changed = true;
                    if (!handler.hasMessages(1)){
                        handler.sendEmptyMessage(1);
                    }
                }
            }
        }
        @Override
        public void onNotify(String deviceId, int type, Object param) {
            if (cameraInfo.getSrcId().equalsIgnoreCase(deviceId)){
            	
    			if (type == 1819){
    				lastUpdateTime = Long.parseLong(String.valueOf(param));
    			}
            }
        }
        @Override
        public void onResult(EventType type, Object param) {
            // For upgrade or expiry events the param is compared case-insensitively with the
            // camera's did; a match queues one reconnect.
            if (type == EventType.DvrUpgrade || type == EventType.DvrExpired){
            	String activationCode = String.valueOf(param);
                
                if (cameraInfo.getDid().equalsIgnoreCase(activationCode)){
                    if (!handler.hasMessages(2)){
                        handler.sendEmptyMessage(2);
                    }
                }
            }
            else if (type == EventType.CameraMessage){
                if (param instanceof XmppMessage){
                    XmppMessage msg = (XmppMessage)param;
                    if (msg.getCommand() == 1816){
                        final XmppValueMessage xmppMessage = (XmppValueMessage)msg;
                        // Posted so that cameraInfo and profile are changed only on the handler's
                        // thread; the srcId check runs there too.
                        handler.post(new Runnable(){
                            @Override
                            public void run() {
                                if (cameraInfo.getSrcId().equalsIgnoreCase(xmppMessage.getSrcId())){
                                    // The value is parsed as an int and copied into both
                                    // cameraInfo and profile.iStatus before observers are told.
                                    int status = Integer.parseInt(String.valueOf(xmppMessage.getValue()));
                                    cameraInfo.setDeviceStatus(status);
                                    profile.iStatus = status;
                                    if (!handler.hasMessages(1)){
                                        handler.sendEmptyMessage(1);
                                    }
                                }
                            }
                        });
                    }
                }
            }
        }
    };
    
    public CameraSession(Context context, CameraInfo cameraInfo) {
        this.context = context;
        this.cameraInfo = cameraInfo;
        // A camera already in PeerManager.onlineDevices starts as changed, so the first onComplete
        // fires a notification and the first onError does not.
        this.changed = isCached();

        // Created before the listener is registered, because a status message can write
        // profile.iStatus as soon as events flow.
        profile = new Profile();

        
        PeerManager.addListener(listener);
        
        // The first poll runs without forcing; reconnect() later forces a restart.
        restartDiscovery(false);
    }

    /**
     * Ends the session: its listener leaves PeerManager's registry and discovery stops, so a
     * session its owner lets go no longer handles events.
     */
    public void close() {
        closed = true;
        PeerManager.removeListener(listener);
        if (discoveryTask != null) {
            discoveryTask.cancel(true);
        }
    }

    /**
     * True only when PeerManager.onlineDevices exists and holds this camera's srcId as a key.
     */
    public boolean isCached() {
        ConcurrentHashMap<String, String> cached = PeerManager.onlineDevices;
        return cached != null && cached.containsKey(getDeviceId());
    }

    @Override
    public CameraInfo getCameraInfo() {
        return cameraInfo;
    }
    
    @Override
    public String getDeviceId() {
        return cameraInfo.getSrcId();
    }
    
    public boolean isSameCamera(String deviceId){
        return cameraInfo.getSrcId().equalsIgnoreCase(deviceId);
    }
    
    public String getAddress() {
        return cameraInfo == null ? null : cameraInfo.getDid();
    }
    
    @Override
    public String getDeviceName() {
        return cameraInfo.getDisplayName();
    }    
    
    /**
     * Fetches in the background and prefers deviceInfo when present. A non-null result replaces
     * profile and notifies observers. Either way, while the inherited opened flag is true, message
     * 5 is queued again in 30 s, so reloading continues until opened turns false.
     */
    final void loadProfile() {
        new BackgroundTask<Void, Void, Profile>(){

            @Override
            protected void onPostExecute(Profile p) {
				if (p != null){
					profile = p;
					notifyOpened();
				}
				// reload the profile every 30 seconds while open
				if (CameraSession.this.opened)
				handler.sendEmptyMessageDelayed(5, 30000);
            }

            @Override
            protected Profile doInBackground(Void... params) {
                if (deviceInfo != null){
                    return PurchaseManager.getCurrentSetting(deviceInfo);
                }
                return PurchaseManager.getCurrentSettingByDevice(getDeviceId(), getAddress());
            }}.execute();
    }
    
    /**
     * Marks the session as waiting, forces a new discovery and notifies observers at once so they
     * can show the waiting state before info returns.
     */
    public void reconnect() {
        
        waitingForInfo = true;
        
        restartDiscovery(true);
        
        notifyUpdated();
    }

    private void restartDiscovery(boolean forceRestart_) {
        forceRestart = forceRestart_;

        // Clearing the field before the new task exists makes late results from the cancelled task
        // fail the task == discoveryTask check.
        if (discoveryTask != null){
            discoveryTask.cancel(true);
            discoveryTask = null;
        }
        
        OnDeviceInfoListener l = new OnDeviceInfoListener(){
            @Override
            public void onDeviceInfo(PollDeviceInfoTask task, DeviceInfo deviceInfo) {
                if (closed)
                    return;
                
                if (task == discoveryTask){
                    CameraSession.this.deviceInfo = deviceInfo;
                    waitingForInfo = false;
                    // A fresh CameraInfo built from the polled DeviceInfo is merged into the
                    // existing one, so observers keep the same object.
                    cameraInfo.updateFrom(CameraInfo.fromDeviceInfo(deviceInfo, null), null);
                    notifyUpdated();
                }
            }
        };
        
        
            discoveryTask = new PollDeviceInfoTask(getAddress(), l);
            discoveryTask.execute();
    }
}
