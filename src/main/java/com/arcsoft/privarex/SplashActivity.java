/*
 * Shows the launch screen and then sends the user on to the tutorial, the login screen or the main
 * screen. onCreate asks for portrait on phones and sensor landscape elsewhere, and returns early
 * while the current orientation doesn't match yet. Once it matches, onCreate starts thumbnail
 * cleanup, prepares resources and starts the link service. It also saves the launch extras unless
 * the launch came from history. A signed-in user goes straight to navigateNext(true); anyone else
 * sees a ViewPanel whose onEvent callback calls navigateNext(false). startTargetActivity passes
 * the saved extras on, plays a fade transition and finishes this activity.
 */
package com.arcsoft.privarex;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.talmera.aws.R;
import com.arcsoft.privarex.account.UserSession;
import com.arcsoft.privarex.core.PeerManager;
import com.arcsoft.privarex.h.CourseTreeCache;
import com.arcsoft.privarex.database.CacheDataHelper;
import com.arcsoft.privarex.callback2.EventCallback;
import com.arcsoft.privarex.ui.login.LoginActivity;
import com.arcsoft.privarex.utils.BackgroundTask;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.utils.PreferenceStore;
import com.arcsoft.homelink.LinkService;
import com.arcsoft.ui.panel.ViewPanel;

/**
 * The first activity of this application, which will be in foreground while IPCamApplication initializing logic.
 */
public class SplashActivity extends Activity implements EventCallback {
    /**
     * Created only on the not-signed-in path, so it stays null after an early return or a direct
     * navigation, and every use checks for null.
     */
    private ViewPanel          presenter;
    /**
     * Stays -1 when no extra was read; like source and startResult, it is forwarded unchanged by
     * startTargetActivity.
     */
    private long eventStartTime = -1;
    private int startResult;
    private String source;
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Fullscreen is set before super.onCreate so the window starts without the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Hiding the navigation bar is only requested from SDK level 15 up.
        if (DeviceUtils.getSdkVersion() >= 15) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
        super.onCreate(savedInstanceState);

        //Set orientation
        setRequestedOrientation(DeviceUtils.isPhone(this) ? 
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : 
                ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

        // Wait for the activity to be recreated in the requested orientation
        Configuration config = getResources().getConfiguration();
        // For example, a phone that starts in landscape returns here without doing any setup; the
        // activity is expected to run onCreate again once it is in portrait.
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE
                && DeviceUtils.isPhone(this)) {
            return;
        } else if (config.orientation == Configuration.ORIENTATION_PORTRAIT 
                && !DeviceUtils.isPhone(this)) {
            return;
        }

        // Deleting expired thumbnails goes through the content resolver on a background task, so
        // it does not block the splash screen.
        clearDatabaseAsync();

        // Prepare basic resources.
        IPCamApplication.prepareResources();
        PeerManager.init(getApplicationContext());
        // Start Homelink service
        startService(new Intent(this, LinkService.class));
        boolean isFromHistory = false;
        // A launch from recents replays the old intent, so its extras are ignored and the fields
        // keep their defaults: null source, result 0 and start time -1.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0) {
            isFromHistory = true;
        }

        if (!isFromHistory) {
            source = getIntent().getStringExtra("com.talmera.aws.src");
            startResult = getIntent().getIntExtra("com.talmera.aws.startresult", 0);
            eventStartTime = getIntent().getLongExtra("com.talmera.aws.EventStartTime", -1);
        }

        // An existing session skips the splash UI; directGo=true keeps the next screen out of
        // recents.
        if (UserSession.isLoggedIn()) {
            navigateNext(true);
        } else {
            setContentView(R.layout.splash);
            // This activity is passed as the EventCallback, so the panel's event comes back
            // through onEvent.
            presenter = new SplashViewController(this, findViewById(R.id.splash_container), this);
            presenter.show();
        }
    }

    @Override
    public void onBackPressed() {
        // The panel gets the first chance to consume back; the default handling runs only when
        // there is no panel or it declines.
        if (presenter == null || !presenter.isBackHandled()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            // The reference is cleared after destroy so a later onBackPressed cannot reach a
            // destroyed panel.
            presenter.destroy();
            presenter = null;
        }
    }

    /**
     * Runs the database cleanup in a background task.
     */
    private void clearDatabaseAsync() {
        new BackgroundTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                CacheDataHelper.deleteExpiredThumbnails(getContentResolver());
                return null;
            }
        }.execute();
    }

    @Override
    public void onEvent(ViewPanel viewPanel) {
        // The panel's event is the only way forward from the splash UI; directGo=false leaves the
        // target in recents.
        navigateNext(false);
    }

    private void navigateNext(boolean directGo) {
        // Enters this branch when there is no session and auto-login cannot run, meaning the
        // feature is off, no login is cached, or the AutoLogin preference (default true) is false.
        // For example, with no session, the feature supported, a cached login and AutoLogin true,
        // the condition is false and the main screen opens.
        if (!UserSession.isLoggedIn() && (!AppConfig.autoLoginSupported || !UserSession.hasCachedLogin()
                || !PreferenceStore.open(getApplicationContext(), "GeneralInfo").getBoolean("AutoLogin", true))) {
            PreferenceStore properties = PreferenceStore.open(getApplicationContext(), "GeneralInfo");
            boolean isNeedShowTutorial = true;
            if(AppConfig.tutorialEnabled){
                // The tutorial shows until SplashTutorialActivity writes false to this key, so it
                // appears once per install when enabled.
                isNeedShowTutorial = properties.getBoolean("com.talmera.aws.ShowTutorialAuto", true);
            }else{
                isNeedShowTutorial = false;
            }
            if (isNeedShowTutorial) {
                // first run, start tutorial activity
                if (AppConfig.appMode == AppMode.HongTu) {
                    try {
                        // The Hongtu screen is loaded by name; if the class is missing, only a
                        // debug line is logged and the finish below still runs.
                        startActivity(new Intent(this, Class.forName("com.arcsoft.privarex.splash.HongtuSplashActivity")));
                    } catch (ClassNotFoundException e) {
                        Logger.debug("SplashActivity", "Not found HongtuSplashActivity class");
                    }
                } else {
                    startActivity(new Intent(this, SplashTutorialActivity.class));
                }

                // This path finishes directly, without the fade or the forwarded launch extras.
                finish();
            } else {
                // Auto-login needs a stored login to sign in with; without one this is the login
                // screen.
                if (AppConfig.autoLoginSupported && UserSession.hasCachedLogin()) {
                    if (properties.getBoolean("AutoLogin", true)) {
                        final Intent intent = new Intent();
                        //Set class
                        intent.setClass(this, DeviceUtils.isPhone(this) ? DrawerMainActivity.class : com.arcsoft.ipcameratablet.DrawerMainActivity.class);

                        startTargetActivity(intent, directGo);
                    } else {
                        startTargetActivity(new Intent(this, LoginActivity.class), directGo);
                    }
                } else {
                    startTargetActivity(new Intent(this, LoginActivity.class), directGo);
                }
            }
        } else {
            // Reached when a session exists or auto-login can proceed.
            final Intent intent = new Intent();
            // A ChangXing leader goes to a screen loaded by name, and the course tree cache is
            // reset first. If that class is missing, the failure is logged and this activity
            // finishes.
            if (AppConfig.appMode == AppMode.ChangXing && UserSession.isPersonTag()) {
                try {
                    intent.setClass(this, Class.forName("com.privarex.changxing.ChangXingLeaderActivity"));
                    CourseTreeCache.getInstance().reset();
                } catch (ClassNotFoundException e) {
                    Logger.debug("SplashActivity", "ClassNotFoundException ChangXingLeaderActivity");
                    finish();
                    return;
                }
            } else {
                // Phones and tablets open different main activity classes.
                intent.setClass(this, DeviceUtils.isPhone(this) ? DrawerMainActivity.class : com.arcsoft.ipcameratablet.DrawerMainActivity.class);
            }
            startTargetActivity(intent, directGo);
        }
    }

    private void startTargetActivity(final Intent intent, boolean directGo) {
        intent.putExtra("com.talmera.aws.src", source);
        intent.putExtra("com.talmera.aws.startresult", startResult);
        intent.putExtra("com.talmera.aws.EventStartTime", eventStartTime);
        if (directGo) {
            // setFlags replaces the intent's flags; none of the intents built above set any before
            // this call.
            intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        }
        startActivity(intent);
        // The transition must follow startActivity to apply to this switch.
        overridePendingTransition(R.anim.splash_fade_in, R.anim.splash_fade_out);
        // Finishing removes the splash screen from the back stack.
        finish();
    }

}
