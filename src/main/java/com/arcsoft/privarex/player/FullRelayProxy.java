/*
 * Owns one relay connection for a camera and layers two-way audio talk on it. A constructor picks
 * the connection kind and starts preview at once. setListener registers a native callback that
 * records the connection state (0 connecting, 1 idle, 2 busy) and forwards it to the listener.
 * startAudioTalker creates an AudioTalker, attaches its handle to the connection and may arm a
 * timeout. stopAudioTalker, run directly, by the timeout or by uninit, undoes that, and uninit
 * then releases the connection.
 */
package com.arcsoft.privarex.player;

import android.content.Context;

import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.IPCamApplication;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.StoragePaths;
import com.arcsoft.privarex.data.PublicCamera;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.fullrelayjni.TCPBufferCallback;

public class FullRelayProxy {
    /**
     * Last state code seen by the native callback; startAudioTalker replays it to the listener.
     */
    int state = 0;
    private TcpBuffer connection;
    private long startTime = 0;
    private AudioTalker audioTalker;
    private CameraInfo cameraInfo;
    /**
     * Set only by the camera constructor and cleared by uninit; this class never reads it.
     */
    private boolean inUse = false;
    TimeoutListener timeoutListener;
    RelayStateListener listener;


    /**
     * p2p takes priority: it wins even when isForStartFaceRegister is true. Otherwise face
     * registration uses the four-channel buffer from the qvga source, and playback uses the relay
     * buffer from the local source.
     */
    public FullRelayProxy(Context context, CameraInfo cameraInfo, boolean p2p, boolean isForStartFaceRegister) {
        setInUse(true);
        this.cameraInfo = cameraInfo;

        if( p2p ) {
            connection = TcpBufferManager.getP2pBuffer(context, cameraInfo, true);
        } else if( !isForStartFaceRegister ) {
            BufferSource localBufferSource = TcpConfigFactory.createLocalConfigSource(context, cameraInfo);
            connection = TcpBufferManager.getRelayBufferFrom(localBufferSource, true, "FullRelayProxy for play");
        } else {
            BufferSource faceRegisterbufferSource = TcpConfigFactory.createQvgaConfigSource(context, cameraInfo);
            connection = TcpBufferManager.getFourChannelBuffer(faceRegisterbufferSource, true);
        }

        // Preview starts before any listener is set, so state changes reported before setListener
        // only reach the listener through the replay in startAudioTalker.
        connection.startPreview();
    }

    /**
     * This constructor leaves cameraInfo null and inUse false.
     */
    public FullRelayProxy(Context context, PublicCamera cameraInfo) {
        BufferSource bufferSource = TcpConfigFactory.createPublicConfigSource(context, cameraInfo);
        connection = TcpBufferManager.getRelayBufferFrom(bufferSource, true, "FullRelayProxy for play public camera");

        connection.startPreview();
    }


    public String getAddress() {
        return connection.getUrl();
    }

    /**
     * Returns -1 after uninit; otherwise the connection's getIpCameraTime value.
     */
    public long getHandle() {
        if (connection == null) {
            return -1;
        }

        return connection.getIpCameraTime();
    }

    public long getDecibel() {
        long decibel = 0;

        if (audioTalker != null) {
            decibel = audioTalker.getDecibel();
        }

        return decibel;
    }

    /**
     * Does nothing but log when the connection is gone, so it must be called between a constructor
     * and uninit.
     */
    public void startAudioTalker(TimeoutListener timeoutListener, long sessionId) {
        Logger.info("FullRelayProxy", "startAudioTalker enter");
        if (connection != null) {
            startTime = System.currentTimeMillis();
            this.timeoutListener = timeoutListener;
            // The 180000 ms limit (three minutes) is armed unless duplex talk is supported by both
            // the app and the camera.
            if (!AppConfig.supportDuplexTalk || !cameraInfo.isFullDuplexTalk()) {
                IPCamApplication.getHandler().postDelayed(timeoutTask, 180000);
            }

            // An existing talker is reused without a new initialize and only started again.
            if (audioTalker == null) {
                audioTalker = new AudioTalker();
                audioTalker.initialize(cameraInfo, StoragePaths.getArcPluginIniPath());
            }
            audioTalker.start(sessionId);


            Logger.info("FullRelayProxy", "add audio buffer");

            // Sends the last known state again so that a listener set up for talk learns it
            // without waiting for the next callback.
            if (listener != null) {
                switch (state) {
                    case 0:
                        Logger.info("FullRelayProxy", "callback on connecting");
                        listener.onConnecting();
                        break;
                    case 1:
                        Logger.info("FullRelayProxy", "callback on idle");
                        listener.onIdle();
                        break;
                    case 2:
                        Logger.info("FullRelayProxy", "callback on busy");
                        listener.onBusy();
                        break;
                }
            }

            // The audio handle is added only after the talker is started. A buffer that does not
            // take it ends the talk as its timeout does, once the caller has started it.
            if (connection.addAudio(audioTalker.getHandle()) != 0) {
                // A non-zero result from addAudio counts as failure.
                Logger.warn("FullRelayProxy", "add audio buffer failed");
                // The armed three-minute task is removed first, so the task posted next runs once,
                // on the next handler turn, and ends the talk.
                IPCamApplication.getHandler().removeCallbacks(timeoutTask);
                IPCamApplication.getHandler().post(timeoutTask);
            }
        } else {
            Logger.warn("FullRelayProxy", "mTcpBufferProxy == null, please init first");
        }
        Logger.info("FullRelayProxy", "startAudioTalker leave");
    }

    public void stopAudioTalker() {
        Logger.info("FullRelayProxy", "stopAudioTalker enter");

        // startTime is the talk flag: it is cleared first so that later calls, such as the timeout
        // task after a direct stop, return at once.
        if (startTime != 0) {
            startTime = 0;
            timeoutListener = null;
            IPCamApplication.getHandler().removeCallbacks(timeoutTask);
            if (audioTalker != null) {
                // The handle is detached from the connection before the talker is stopped and
                // uninitialised, so the connection no longer holds it once the native buffer is
                // released.
                connection.removeAudio();
                audioTalker.stop();
                Logger.info("FullRelayProxy", "mAudioTalker stopped");
            } else {
                Logger.info("FullRelayProxy", "mAudioTalker == null");
            }

            if (audioTalker != null) {
                audioTalker.uninit();
                audioTalker = null;
            }
            Logger.info("FullRelayProxy", "stopAudioTalker leave");
        }
    }

    public boolean isAudioTalking() {
        return startTime > 0;
    }

    /**
     * Elapsed milliseconds since start, e.g. started at 1000 and now 61000 gives 60000; 0 when not
     * talking.
     */
    public long getAudioTalkTime() {
        long talkingTime = 0;

        if (startTime != 0) {
            talkingTime = System.currentTimeMillis() - startTime;
        }

        return talkingTime;
    }

    /**
     * Registered on the connection by setListener and removed by uninit.
     */
    private TCPBufferCallback tcpCallback = new TCPBufferCallback() {
        @Override
        public void HandleTCPBufferCB(int result, String url) {
            Logger.info("FullRelayProxy", "HandleTCPBufferCB result: " + result);
            switch (result) {
                case 0:
                    Logger.info("FullRelayProxy", "callback on connecting");
                    // Only codes 0 to 2 update state; other codes are ignored.
                    state = result;
                    if (listener != null) {
                        listener.onConnecting();
                    }
                    break;
                case 1:
                    Logger.info("FullRelayProxy", "callback on idle");
                    state = result;
                    if (listener != null) {
                        listener.onIdle();
                    }
                    break;
                case 2:
                    Logger.info("FullRelayProxy", "callback on busy");
                    state = result;
                    if (listener != null) {
                        listener.onBusy();
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void HandleTCPBufferCBUserData(int type, long userData) {
            Logger.info("FullRelayProxy", String.format("HandleTCPBufferCBUserData, type=[%s], code=[%s] ", type, userData));

        }

        @Override
        public void HandleTCPBufferCBType(int type, int code, String userData) {
            Logger.info("FullRelayProxy", String.format("HandleTCPBufferCBTypeUserData, type=[%s], code=[%s] ", type, code));
            if (listener != null) {
                listener.onTypeEvent(type, code);
            }
        }

        @Override
        public void HandleTCPBufferCBCommon(String userData) {
            Logger.info("FullRelayProxy", String.format("HandleTCPBufferCBCommon, type=[%s]", userData));
            if (listener != null) {
                listener.onCommonEvent(userData);
            }
        }
    };

    /**
     * Notifies before stopping, because stopAudioTalker clears timeoutListener.
     */
    private Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            if (timeoutListener != null) {
                timeoutListener.onTimeout();
            }
            stopAudioTalker();
        }
    };

    /**
     * Call once: connection is null afterwards, so getHandle returns -1 and the other connection
     * calls cannot be made.
     */
    public void uninit() {
        Logger.info("FullRelayProxy", "uninit enter");

        setInUse(false);
        stopAudioTalker();
        // Talk is stopped before the preview so its audio is removed while the connection still
        // exists.
        connection.stopPreview();
        connection.requestRelease(false);
        connection.setCallback(null);
        connection = null;

        Logger.info("FullRelayProxy", "uninit leave");
    }

    public void setInUse(boolean inUse) {
        this.inUse = inUse;
    }

    public boolean isInUse() {
        return inUse;
    }

    /**
     * The callback is registered only when a different listener arrives; the same listener again
     * is ignored.
     */
    public void setListener(RelayStateListener listener) {
        if (this.listener != listener) {
            this.listener = listener;
            connection.setCallback(tcpCallback);
        }
    }

    /**
     * Leaves the native callback registered, so state keeps being recorded while no listener is
     * told.
     */
    public void clearListener() {
        listener = null;
    }

    public void startFaceRegister(int value) {
        Logger.info("FullRelayProxy", String.format("start face register, step=[%s]", value));
        connection.startFaceRegister(value);
    }
}
