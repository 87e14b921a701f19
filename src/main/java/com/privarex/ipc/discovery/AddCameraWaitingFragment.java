/*
 * Waits for a newly set-up camera to come online and reports the outcome to the setup callback.
 * Becoming visible starts a CameraSearchSession, registers cameraListener with PeerManager and, in
 * setup mode 2 after a Wi-Fi change, runs bindCamera on its own thread; becoming hidden or being
 * destroyed undoes the listener and the search. Listener events and the session's poll thread
 * share pendingCameraId and foundCamera: the id of the camera being added is recorded once and
 * later matched. Outcomes end in resultHandler, which clears pendingCameraId, stops the search and
 * calls selectCamera with 0 on success, 65534 when polling ends without a camera or no token is
 * stored, or an error code from the server.
 */
package com.privarex.ipc.discovery;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.talmera.aws.R;
import com.arcsoft.privarex.EventCallback;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.data.DeviceBase;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.core.PeerManager;
import com.arcsoft.privarex.core.EventType;
import com.arcsoft.privarex.purchase.PurchaseManager;
import com.arcsoft.privarex.utils.PreferenceStore;
import com.arcsoft.privarex.xmpp.XmppMessage;
import com.arcsoft.privarex.xmpp.XmppValueMessage;
import com.arcsoft.esd.Ret_CourseInfo;
import com.arcsoft.slink.Slink;
import com.privarex.ipc.widget.WaveView;

import java.util.List;

import org.json.JSONObject;

public class AddCameraWaitingFragment extends AddCameraBaseFragment {

    /**
     * Opened and fed by CameraSearchSession in setup mode 1; the session and its poll thread both
     * stop it.
     */
    Slink slinkClient;
    /**
     * Handed to selectCamera; taken from getCameraInfo when the Wi-Fi did not change, otherwise
     * set by the poll thread on a match, so it can still be null on timeout or error.
     */
    CameraInfo foundCamera;
    /**
     * Id of the camera being added; when empty, the poll accepts any server camera absent from the
     * original list. Written by listener callbacks and the poll thread, cleared by resultHandler.
     */
    String pendingCameraId;

    private View loadingView;
    private WaveView waveView;
    private ImageView loadingIcon;
    private CameraSearchSession searchSession;

    @Override
    public String getFragmentName() {
        return "waiting";
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Each visible hint starts a fresh search, since startSearch stops any earlier session
        // first.
        if (isVisibleToUser) {
            startSearch();
            PeerManager.addListener(cameraListener);
            if (null != loadingIcon) {
                //加载动画
                Animation translateAnimation = AnimationUtils.loadAnimation(appContext, R.anim.rotate_counterclockwise);
                translateAnimation.setInterpolator(new LinearInterpolator());
                loadingIcon.startAnimation(translateAnimation);
            }

            if (null != loadingView && null != waveView) {
                // Modes 1 and 2 show the wave animation instead of the spinning icon.
                if (getCallback().getSetupMode() == 1
                        || getCallback().getSetupMode() == 2) {
                    waveView.setVisibility(View.VISIBLE);
                    waveView.setMbStartWaving(true);
                    loadingIcon.setVisibility(View.GONE);
                } else {
                    waveView.setVisibility(View.GONE);
                    loadingIcon.setVisibility(View.VISIBLE);
                }

            }
        } else {
            // Hiding the page stops both listening and searching; the next visible hint restarts
            // them from scratch.
            PeerManager.removeListener(cameraListener);
            stopSearch();

            if (null != loadingIcon) {
                Animation animation = loadingIcon.getAnimation();
                if (null != animation) {
                    animation.cancel();
                }
                loadingIcon.clearAnimation();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_add_camera_waiting, null);

        initViews();

        return rootView;
    }

    /**
     * Chooses the initial animation from the setup mode; setUserVisibleHint makes the choice again
     * each time the page is shown.
     */
    private void initViews() {
        loadingIcon = (ImageView) findView(R.id.add_camera_waiting_iv_loading);
        if (null != loadingIcon) {
            // 加载动画
            Animation translateAnimation = AnimationUtils.loadAnimation(appContext, R.anim.rotate_counterclockwise);
            translateAnimation.setInterpolator(new LinearInterpolator());
            loadingIcon.startAnimation(translateAnimation);
        }

        loadingView = findView(R.id.add_camera_waiting_loading_view);
        waveView = (WaveView) findView(R.id.add_camera_waiting_wave_view);
        //根据setupMode 进行相关设置
        if (getCallback().getSetupMode() == 1 || getCallback().getSetupMode() == 2) {
            waveView.setVisibility(View.VISIBLE);/*等待框的动画效果 */
            waveView.setMbStartWaving(true);
            loadingView.setVisibility(View.GONE);
        } else {
            waveView.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only records or matches pendingCameraId, or forwards errors; results reach the setup
     * callback only through resultHandler.
     */
    private EventCallback cameraListener = new EventCallback() {

        @Override
        public void onError(String srcId) {

            Logger.info("AddCameraWaitingFragment", "onPeerConnected srcId: " + srcId);
            // Events that arrive after the activity is gone or finishing are dropped.
            if (null == activity || activity.isFinishing()) {
                return;
            }

            // Only ids of four word characters followed by "S_" are handled, e.g. "abcdS_x"
            // matches while "abcS_x" does not.
            if (srcId.matches("\\w{4}+S_.*")) {
                // After a Wi-Fi change, an id not in the camera list becomes the pending id and
                // the method returns, so the match below runs only when the Wi-Fi did not change.
                if (getCallback().isWifiChanged()) {
                    List<DeviceBase> entries = getCallback().getCameraList();
                    boolean notFound = true;
                    for (DeviceBase e : entries) {
                        if (e.getSrcId().equalsIgnoreCase(srcId)) {
                            notFound = false;
                            break;
                        }
                    }
                    if (notFound) {
                        pendingCameraId = srcId;
                        Logger.debug("AddCameraWaitingFragment", String.format("Received new camera online message, id=[%s]", pendingCameraId));
                    }
                    return;
                }
                if (!TextUtils.isEmpty(srcId)) {
                    // Without a Wi-Fi change the pending id comes from startSearch, so a peer
                    // event with that id reports success through message 1 at once.
                    if (srcId.equalsIgnoreCase(pendingCameraId)) {
                        Logger.debug("AddCameraWaitingFragment", "onPeerConnected change wifi");
                        resultHandler.sendEmptyMessage(1);
                    }
                }
            }
        }

        @Override
        public void onComplete(String string) {

        }

        @Override
        public void onResult(EventType type, Object param) {
            if (null == activity || activity.isFinishing()) {
                return;
            }
            // XMPP results are ignored unless the Wi-Fi changed.
            if (!getCallback().isWifiChanged()) {
                return;
            }

            if (type == EventType.AddNewCamera) {
                // The first AddNewCamera id wins; later ones are logged and skipped until
                // resultHandler clears the pending id.
                if (TextUtils.isEmpty(pendingCameraId)) {
                    pendingCameraId = String.valueOf(param);
                    Logger.debug("AddCameraWaitingFragment", String.format("Received new camera xmpp message, id=[%s]", pendingCameraId));
                } else {
                    Logger.debug("AddCameraWaitingFragment", String.format("Still in process of add %s, skip to process %s", pendingCameraId, param));
                }
            } else if (type == EventType.AddNewCameraError) {
                if (TextUtils.isEmpty(pendingCameraId)) {
                    Logger.error("AddCameraWaitingFragment", "AddNewCameraError");
                    // errorcode must hold an integer string; Integer.valueOf throws
                    // NumberFormatException otherwise.
                    int errorCode = Integer.valueOf(((JSONObject) param).optString("errorcode"));
                    // Code 1112 is handled like a new-camera message: its deviceid becomes the
                    // pending id and the wait goes on, while any other code ends the wait at once.
                    if (errorCode == 1112) {
                        pendingCameraId = ((JSONObject) param).optString("deviceid");
                        Logger.debug("AddCameraWaitingFragment", String.format("Received new camera error xmpp message, id=[%s]", pendingCameraId));
                    } else {
                        String mobile = ((JSONObject) param).optString("oldmobile");
                        // An 11-character number has its middle four characters masked, e.g.
                        // "12345678901" becomes "123XXXX8901"; other lengths pass through
                        // unchanged to setWifiName.
                        if (!TextUtils.isEmpty(mobile) && mobile.length() == 11) {
                            mobile = mobile.substring(0, 3) + "XXXX" + mobile.substring(7);
                        }
                        getCallback().setWifiName(mobile);
                        String id = ((JSONObject) param).optString("deviceid");
                        // Keeps the part after the first underscore, e.g. "ab_cd_1" becomes
                        // "cd_1"; an id that starts with or lacks an underscore is kept whole.
                        int index = id.indexOf("_");
                        if (index > 0) {
                            id = id.substring(index + 1, id.length());
                        }
                        getCallback().setCurrentStep(id);
                        // Message 3 carries the error code in arg1, which resultHandler passes on
                        // to selectCamera.
                        resultHandler.obtainMessage(3, errorCode, 0).sendToTarget();
                    }
                } else {
                    Logger.debug("AddCameraWaitingFragment", String.format("Still in procss of add %s, skip to process error %s", pendingCameraId, param));
                }
            } else if (type == EventType.CameraMessage) {
                // Command 1820 values are only logged and do not change the flow.
                if (param instanceof XmppMessage && ((XmppMessage) param).getCommand() == 1820) {
                    // This cast throws ClassCastException for an XmppMessage that is not an
                    // XmppValueMessage.
                    XmppValueMessage xmppMessage = (XmppValueMessage) param;
                    if (xmppMessage != null) {
                        int value = Integer.parseInt(String.valueOf(xmppMessage.getValue()));
                        Logger.error("AddCameraWaitingFragment", "AddNewCameraError: value=" + value);
                    }
                }
            }
        }

        @Override
        public void onNotify(String arg0, int arg1, Object arg2) {
        }

    };

    /**
     * A no-argument Handler runs on the looper of the thread that builds the fragment, so messages
     * sent from the poll or bind thread reach selectCamera on that thread.
     */
    Handler resultHandler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Each case clears the pending id and stops the search before handing
                    // foundCamera, possibly null, to selectCamera with its code.
                    pendingCameraId = null;
                    stopSearch();
                    getCallback().selectCamera(0, foundCamera);
                    break;
                case 2:
                    pendingCameraId = null;
                    stopSearch();
                    getCallback().selectCamera(65534, foundCamera);
                    break;
                case 3:
                    pendingCameraId = null;
                    stopSearch();
                    int code = msg.arg1;
                    getCallback().selectCamera(code, foundCamera);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the session and detaches the listener even if the page was never hidden first.
        stopSearch();
        PeerManager.removeListener(cameraListener);
    }

    private void startSearch() {
        // Without a Wi-Fi change the camera is already known, so its id is pending from the start
        // and a matching peer event reports success; after a change both are cleared and later
        // filled by events or the poll.
        if (!getCallback().isWifiChanged()) {
            foundCamera = getCallback().getCameraInfo();
            pendingCameraId = foundCamera.getSrcId();
        } else {
            pendingCameraId = null;
            foundCamera = null;
        }

        // In setup mode 2 with a Wi-Fi change, binding runs on a thread of its own beside the poll,
        // as it waits on the server.
        if (getCallback().isWifiChanged() && getCallback().getSetupMode() == 2) {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    bindCamera();
                }
            }, "AddCameraBindThread").start();
        }

        // Stopping first leaves at most one session per fragment.
        stopSearch();
        searchSession = new CameraSearchSession(this);
        searchSession.start();
    }

    final void stopSearch() {
        if (null != searchSession) {
            searchSession.stop();
            searchSession = null;
        }
    }


    /**
     * Runs on the bind thread; a stored phone number, when present, replaces the username as the
     * account.
     */
    private void bindCamera() {
        String macAddress = getCallback().getDeviceName();
        Logger.debug("AddCameraWaitingFragment", "macAddress is : " + macAddress);
        if (TextUtils.isEmpty(macAddress)) {
            Logger.debug("AddCameraWaitingFragment", "bindC20TypeCamera macAddress is null");
            return;
        }

        PreferenceStore prefs = PreferenceStore.open(appContext, "GeneralInfo");
        String account = prefs.getString("com.talmera.aws.username", null);
        String phoneNum = prefs.getString("SmbPhoneNumber", null);
        if( !TextUtils.isEmpty(phoneNum)){
            account = phoneNum;
        }
        Logger.debug("AddCameraWaitingFragment", "account is : " + account);
        String token = prefs.getString("com.talmera.aws.shorttoken", null);
        // Without a token the bind cannot run: queued results are dropped and message 2 makes
        // selectCamera get 65534 at once.
        if (TextUtils.isEmpty(token)) {
            resultHandler.removeCallbacksAndMessages(null);
            resultHandler.sendEmptyMessage(2);
            Logger.debug("AddCameraWaitingFragment", "token is null!");
            return;
        } else {
            Logger.debug("AddCameraWaitingFragment", "shortToken is : [hidden]");
        }

        // Blocking server call; its ret decides the outcome below.
        Ret_CourseInfo ret_CourseInfo = PurchaseManager.bindWiredCamera(account, token, macAddress);
        Logger.debug("AddCameraWaitingFragment", "BindWiredCameraInfo return value is : " + ret_CourseInfo.ret +
                " , sData is " + ret_CourseInfo.sData);
        // ret 0 and 5018 leave the outcome to the poll and listener; 5019 drops queued results,
        // masks the phone from sData as in onResult and reports code 5019 through message 3; other
        // values are only logged.
        if (ret_CourseInfo.ret == 0) {
            Logger.debug("AddCameraWaitingFragment", "BindWiredCameraInfo success!");
        } else if (ret_CourseInfo.ret == 5018) {
        } else if (ret_CourseInfo.ret == 5019) {
            resultHandler.removeCallbacksAndMessages(null);
            String phone = ret_CourseInfo.sData;
            if (!TextUtils.isEmpty(phone) && phone.length() == 11) {
                phone = phone.substring(0, 3) + "XXXX" + phone.substring(7);
            }
            getCallback().setWifiName(phone);
            resultHandler.obtainMessage(3, ret_CourseInfo.ret, 0).sendToTarget();
        }
    }

    /**
     * Formats bytes as signed decimals followed by spaces, with a line break after every 32nd
     * byte, e.g. {-1, 16} gives "-1 16 ".
     */
    String toDebugString(byte[] data) {
        String hex = "";
        for (int i = 0; i < data.length; i++) {
            hex += data[i];
            hex += " ";
            if (((i + 1) % 32) == 0) {
                hex += "\n";
            }
        }
        return hex;
    }
}
