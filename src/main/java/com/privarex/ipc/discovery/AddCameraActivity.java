/*
 * Runs the add-camera flow as a ViewPager of step pages named by pageTags, with a progress
 * fragment above it that shows the current step. The pages share one AddCameraController, which
 * they use to move between steps and to read and write the flow's state. Pages switch steps
 * through goToStep, nextStep or reset; onPageSelected then updates the progress step and clears
 * the result state on the prepare page. selectCamera logs the outcome for the chosen setup mode
 * and routes to the result page, which reads the stored code and camera back through the
 * controller. A goToStep request made while the progress bar's height is animating is held in
 * pendingPageTag and replayed after the animation ends.
 */
package com.privarex.ipc.discovery;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;

import com.talmera.aws.R;
import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.IPCamApplication;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.camera.CameraManager;
import com.arcsoft.privarex.data.DeviceBase;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.data.DeviceSession;
import com.arcsoft.privarex.utils.BaseFragmentActivity;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.utils.DialogBuilder;
import com.arcsoft.privarex.utils.PreferenceStore;

import java.util.ArrayList;
import java.util.List;

public class AddCameraActivity extends BaseFragmentActivity {
    AddCameraProgressFragment progressFragment;
    ViewPager viewPager;
    CameraPagerAdapter pagerAdapter;
    Handler handler=new Handler();
    List<String> pageTags=new ArrayList<>();
    DeviceSession cameraData =new DeviceSession();
    final List<DeviceBase> cameraList=new ArrayList<>();
    /**
     * Set in loadLoginInfo; selectCamera subtracts it from the current time to report the setup
     * duration in seconds.
     */
    Long startTime;
    /**
     * Outcome of the last selectCamera call. Selecting the prepare page resets it to this same
     * non-zero starting value, so the result page shows the failure step until a call stores 0.
     */
    int resultCode = 65534;
    String selectedSsid="";
    CameraInfo selectedCamera;
    boolean pendingFlag =false;
    /**
     * Setup mode, overwritten from the intent in onCreate: selectCamera logs 0 as QR code, 1 as
     * smart link and 2 as wired.
     */
    int addType =1;
    /**
     * Read from the intent in onCreate. When false, selectedCamera comes from the intent's camera
     * id, selectCamera and the prepare page leave it untouched, and no password is put in
     * cameraData.
     */
    boolean isQrCodeForAddCamera=true;
    String fragmentTag;
    /**
     * Height of the progress container, captured on the first setQrcodeVisible call and used as
     * the target when expanding; -1 until then.
     */
    int progressHeight=-1;
    /**
     * True from the start of animateProgress until onAnimationEnd. While it is set, goToStep
     * defers its request, and nextStep and setQrcodeVisible ignore theirs.
     */
    boolean isAnimating=false;
    /**
     * Tag waiting for the running animation to end; null or empty means nothing is pending.
     */
    String pendingPageTag="";

    AddCameraController flowCallback =new AddCameraController(){

        @Override
        public void goToStep(String tag) {
            Logger.debug("AddCameraActivity", "showFragment: "+tag);
            DeviceUtils.dismissProgressDialog();
            int index=pageTags.indexOf(tag);
            // While the progress bar animates, the page switch is deferred until it ends.
            if(isAnimating){
                // Only the latest request is kept; a later call during the same animation replaces
                // it, and an unknown tag only throws once the switch is replayed.
                pendingPageTag=tag;
                return;
            }else{
                pendingPageTag=null;
            }
            if(index<0){
                throw new IllegalArgumentException("Fragment tag not found: "+tag);
            }
            // Jumps directly to the page without smooth-scrolling through the pages in between.
            viewPager.setCurrentItem(index,false);
        }

        @Override
        public void reset() {
            Logger.debug("AddCameraActivity", "showPreFragment");
            DeviceUtils.dismissProgressDialog();
            // Moves back one index with a smooth scroll whatever the animation state; ViewPager
            // keeps the first page when the index would go below 0.
            viewPager.setCurrentItem(viewPager.getCurrentItem()-1,true);
        }

        @Override
        public void nextStep() {
            Logger.debug("AddCameraActivity", "showNextFragment");
            DeviceUtils.dismissProgressDialog();
            // A request made during the progress animation is dropped, not deferred as goToStep
            // does.
            if(!isAnimating) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
            }
        }

        @Override
        public void selectCamera(int errorCode, CameraInfo data) {
            // Logs success or failure for the current setup mode, and modes other than 0, 1 and 2
            // log nothing. On success the time since startTime is sent in seconds: 12,345 ms gives
            // (int) 12345 / 1000 = 12.
            switch(addType){
                case 0:
                    if(errorCode==0) {
                        IPCamApplication.getTracker().logEvent("1_AddCamera_QrcodeSuccess");
                        IPCamApplication.getTracker().endTimedEvent("1_AddCamera_QrcodeSuccessDuration");
                        IPCamApplication.getTracker().logEventWithParams("1_AddCamera_QrcodeSuccessDuration", null, (int) (System.currentTimeMillis() - startTime) / 1000);
                    }else{
                        IPCamApplication.getTracker().logEvent("1_AddCamera_QrcodeFail");
                    }
                    break;
                case 1:
                    if(errorCode==0) {
                        IPCamApplication.getTracker().logEvent("1_AddCamera_SmartLinkSuccess");
                        IPCamApplication.getTracker().endTimedEvent("1_AddCamera_SmartLinkSuccessDuration");
                        IPCamApplication.getTracker().logEventWithParams("1_AddCamera_SmartLinkSuccessDuration", null, (int) (System.currentTimeMillis() - startTime) / 1000);
                    }else{
                        IPCamApplication.getTracker().logEvent("1_AddCamera_SmartLinkFail");
                    }
                    break;
                case 2:
                    if(errorCode==0) {
                        IPCamApplication.getTracker().logEvent("1_AddCamera_WiredSuccess");
                        IPCamApplication.getTracker().endTimedEvent("1_AddCamera_WiredSuccessDuration");
                        IPCamApplication.getTracker().logEventWithParams("1_AddCamera_WiredSuccessDuration", null, (int) (System.currentTimeMillis() - startTime) / 1000);
                    }else{
                        IPCamApplication.getTracker().logEvent("1_AddCamera_WiredFail");
                    }
                    break;
                default:
            }

            // Once the result page is showing, a second report changes neither resultCode nor the
            // camera.
            if("result".equalsIgnoreCase(pageTags.get(viewPager.getCurrentItem()))){
                Logger.debug("AddCameraActivity","already in result page.");
            }else{
                resultCode = errorCode;
                // In the add flow the reported camera replaces the stored one; otherwise the
                // camera looked up from the intent in onCreate stays.
                if(isWifiChanged()) {
                    selectedCamera = data;
                }
                goToStep("result");
            }
        }

        @Override
        public DeviceSession getQrCodeInfo() {
            return cameraData;
        }

        @Override
        public boolean isWifiChanged(){
            // Returns the add-camera flag read from the intent, not a live Wi-Fi check.
            return isQrCodeForAddCamera;
        }

        @Override
        public void refresh() {
            // Rebuilds the list under its lock: the camera manager's own cameras first, then
            // shared devices.
            synchronized (cameraList) {
                cameraList.clear();
                cameraList.addAll(CameraManager.getInstance().getCameras());
                cameraList.addAll(CameraManager.getInstance().getShareDevices());
            }
        }

        @Override
        public List<DeviceBase> getCameraList() {
            synchronized (cameraList) {
                // Returns the shared list itself, not a copy, so a later refresh changes what the
                // caller holds.
                return cameraList;
            }
        }

        @Override
        public int getErrorCode(){
            return resultCode;
        }

        @Override
        public CameraInfo getCameraInfo() {
            return selectedCamera;
        }

        @Override
        public void setQrcodeVisible(boolean value) {
            // The container's height is measured only once, on the first call, and kept as the
            // size to expand back to.
            if(progressHeight<0){
                progressHeight=findViewById(R.id.add_camera_fl_progress).getHeight();
            }
            // Calls made while an animation runs are ignored, not queued. With progressHeight 120:
            // true at height 120 animates 120 to 0, false at height 0 animates 0 to 120, and a
            // call already at its target does nothing.
            if(progressHeight>=0&&!isAnimating) {
                View view = findViewById(R.id.add_camera_fl_progress);
                int height = view.getHeight();
                if (value && height > 0) {
                    animateProgress(view, height, 0);
                } else if (!value && height < progressHeight) {
                    animateProgress(view, height, progressHeight);
                }
            }
        }

        @Override
        public void setSetupMode(int type) {
            addType =type;
        }

        @Override
        public int getSetupMode() {
            return addType;
        }

        @Override
        public void setCurrentStep(String tag){
            // Stored as given; getDeviceName returns this same value.
            fragmentTag =tag;
        }

        @Override
        public String getDeviceName() {
            return fragmentTag;
        }

        @Override
        public void setWifiName(String ssid) {
            // Stored as given; getDeviceUid returns this same value.
            selectedSsid=ssid;
        }

        @Override
        public String getDeviceUid() {
            return selectedSsid;
        }

        @Override
        public void setLoading(boolean value){
            // Stored as given; isConfigured returns this same value.
            pendingFlag =value;
        }

        @Override
        public boolean isConfigured() {
            return pendingFlag;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_camera);
        // Phones are locked to portrait; other devices keep their default orientation.
        if(DeviceUtils.isPhone(this)){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        Intent intent=getIntent();
        if(intent!=null){
            // Defaults to true when the extra is absent.
            isQrCodeForAddCamera =intent.getBooleanExtra("com.talmera.aws.qrcodeisforaddcamera", true);
            if(!isQrCodeForAddCamera){
                String cameraId=intent.getStringExtra("com.talmera.aws.src");
                // Outside the add flow, the camera to work on is looked up by the id passed from
                // the launching screen.
                selectedCamera = CameraManager.getInstance().findCameraById(cameraId);
            }
            // A missing type defaults to 1. The matching duration event starts here and ends in
            // selectCamera on success; types other than 0, 1 and 2 start no event.
            int type=intent.getIntExtra("com.talmera.aws.IPCInternationAddCameraChooseType", 1);
            flowCallback.setSetupMode(type);
            if(type == 1) {
                IPCamApplication.getTracker().logEventFlag("1_AddCamera_SmartLinkSuccessDuration", true);
            }else if(type==2){
                IPCamApplication.getTracker().logEventFlag("1_AddCamera_WiredSuccessDuration", true);
            }else if(type==0){
                IPCamApplication.getTracker().logEventFlag("1_AddCamera_QrcodeSuccessDuration",true);
            }
        }
        // Must run before setupPager, because it fills pageTags and the pager adapter reads that
        // list for its page count.
        loadLoginInfo();
        setupPager();
    }

    private void loadLoginInfo(){
        PreferenceStore prefs = PreferenceStore.open(this,"GeneralInfo");
        String loginAs=prefs.getString("com.talmera.aws.LoginWith", null);
        String password=prefs.getString("com.talmera.aws.password", null);
        String shortToken=prefs.getString("com.talmera.aws.shorttoken", null);
        // Builds the session data that the pages read through getQrCodeInfo.
        cameraData.setLabel(AppConfig.appMode.getAppKey());
        cameraData.setEncrypted(true);
        cameraData.setUsername(loginAs);
        // Credentials are added only in the add flow. A stored short token takes precedence; the
        // password, which may be null, is used when the token is null or empty.
        if(isQrCodeForAddCamera){
            if(!TextUtils.isEmpty(shortToken)) {
                cameraData.setPassword(shortToken);
            }else{
                cameraData.setPassword(password);
            }
        }
        // List order is pager order, because nextStep and reset move one index at a time: prepare,
        // input_wifi, qrcode, waiting, result, and wire last after result.
        pageTags.add("prepare");
        pageTags.add("input_wifi");
        pageTags.add("qrcode");
        pageTags.add("waiting");
        pageTags.add("result");
        pageTags.add("wire");
        startTime=System.currentTimeMillis();
    }

    private void setupPager(){
        findViewById(R.id.add_camera_tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving mid-setup on input_wifi, qrcode or waiting asks for confirmation first;
                // any other page closes at once.
                String tag=pageTags.get(viewPager.getCurrentItem());
                if("input_wifi".equalsIgnoreCase(tag)
                        ||"qrcode".equalsIgnoreCase(tag)
                        ||"waiting".equalsIgnoreCase(tag)) {
                    showExitDialog();
                }else{
                    finish();
                }
            }
        });

        //going to work on the progress fragment now.
        progressFragment = new AddCameraProgressFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.add_camera_fl_progress, progressFragment, progressFragment.getFragmentName());
        transaction.commit();
        progressFragment.setCallback(flowCallback);

        //working on the content pager now.
        viewPager=(ViewPager)findViewById(R.id.add_camera_cvp_sub_page);
        pagerAdapter=new CameraPagerAdapter(this,getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // The listener keeps the progress fragment's step in step with whichever page becomes
        // current.
        viewPager.setOnPageChangeListener(pageChangeListener);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each lifecycle callback is forwarded to the tracker after the superclass call.
        IPCamApplication.getTracker().onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        IPCamApplication.getTracker().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the soft keyboard for the focused view so it does not stay up after the screen is
        // left.
        DeviceUtils.hideKeyboard(getApplicationContext(), getCurrentFocus());
        IPCamApplication.getTracker().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        IPCamApplication.getTracker().onEnd(this);
    }

    @Override
    public void onBackPressed() {
        // On the first page, back leaves the activity as usual.
        if(viewPager.getCurrentItem()==0){
            super.onBackPressed();
        }else if(isNavigable()){
            // The wire page sits after result in pageTags, so back jumps straight to prepare
            // instead of stepping one index onto result; other pages go back one index.
            if((flowCallback.getSetupMode()== 2
                    &&"waiting".equalsIgnoreCase(pageTags.get(viewPager.getCurrentItem())))
                    ||"wire".equalsIgnoreCase(pageTags.get(viewPager.getCurrentItem()))){
                flowCallback.goToStep("prepare");
            }else{
                flowCallback.reset();
            }
        }
    }

    final void showExitDialog() {
        // OK closes the whole flow, while Cancel only dismisses the dialog and stays on the
        // current page.
        DialogBuilder.newBuilder(this).setTitle(R.string.uh_oh)
                .setMessage(R.string.add_camera_exit_warning)
                .setPositiveButton(R.string.btn_ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                finish();
                            }
                        })
                .setNegativeButton(R.string.btn_cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                            }
                        }).show();
    }

    // Back navigation is blocked on the waiting and result pages.
    private boolean isNavigable() {
        return !"waiting".equalsIgnoreCase(pageTags.get(viewPager.getCurrentItem()))
                && !"result".equalsIgnoreCase(pageTags.get(viewPager.getCurrentItem()));
    }

    private void animateProgress(final View view, final int from, final int to){
        // Set before the animation starts so that goToStep, nextStep and setQrcodeVisible see it
        // at once.
        isAnimating=true;
        final ViewGroup.LayoutParams params=view.getLayoutParams();
        final int ANIM_DUR=200;
        Animation animation=new Animation(){
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                super.applyTransformation(interpolatedTime, t);
                // The height moves linearly with the interpolated time: from 120 to 0 at
                // interpolatedTime 0.5 gives 120 + (int)(-120 * 0.5) = 60. The decelerate
                // interpolator makes the early frames change the most.
                int value=from+(int)((to - from) * interpolatedTime);
                // The same LayoutParams object is reassigned on each frame so that the new height
                // takes effect in layout.
                params.height=value;
                view.setLayoutParams(params);
            }
        };
        animation.setDuration(ANIM_DUR);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isAnimating=false;
                // A collapse to 0 removes the container from layout; the next expand makes it
                // visible again when it starts.
                if(to<=0){
                    view.setVisibility(View.GONE);
                }
                // Replays a page switch deferred by goToStep, 200 ms after the animation ends. The
                // tag is cleared first, and if another animation starts during the delay, goToStep
                // defers the switch again.
                if(!TextUtils.isEmpty(pendingPageTag)){
                    final String dest=pendingPageTag;
                    pendingPageTag=null;
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            flowCallback.goToStep(dest);
                        }
                    },ANIM_DUR);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // Made visible before starting, because an earlier collapse may have left the container
        // GONE.
        view.setVisibility(View.VISIBLE);
        view.startAnimation(animation);
    }

    private ViewPager.OnPageChangeListener pageChangeListener=new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Maps each page tag to the step shown by the progress fragment.
            String tag=pageTags.get(position);
            if("prepare".equalsIgnoreCase(tag)){
                progressFragment.setStep(0);
                // Returning to prepare clears the last result, and in the add flow also the
                // reported camera, so a new attempt starts empty.
                resultCode = 65534;
                if(flowCallback.isWifiChanged()) {
                    selectedCamera = null;
                }
            }else if("input_wifi".equalsIgnoreCase(tag)){
                progressFragment.setStep(1);
            }else if("qrcode".equalsIgnoreCase(tag)){
                progressFragment.setStep(2);
            }else if("waiting".equalsIgnoreCase(tag) &&(flowCallback.getSetupMode() == 1|| flowCallback.getSetupMode() == 2)){
                progressFragment.setStep(2);
            }else if("waiting".equalsIgnoreCase(tag) && flowCallback.getSetupMode() != 1){
                progressFragment.setStep(3);
            }else if("result".equalsIgnoreCase(tag)){
                // Step 4 is shown only for resultCode 0; any other code, including the starting
                // value, shows step 3.
                if(resultCode == 0) {
                    progressFragment.setStep(4);
                }else{
                    progressFragment.setStep(3);
                }
            }else if("wire".equalsIgnoreCase(tag)){
                ((AddCameraSmartConfigFragment) pagerAdapter.getItem(pageTags.size() - 1)).initScanView();
                // Wire shares step 1 with input_wifi. The scan view is set up on the adapter's
                // page at index pageTags.size() - 1, which is the wire page only while wire stays
                // last in pageTags.
                progressFragment.setStep(1);
            }
        }
    };
}
