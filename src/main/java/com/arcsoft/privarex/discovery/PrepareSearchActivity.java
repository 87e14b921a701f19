/*
 * Shows the instructions the user follows before a device search. onCreate reads the credentials,
 * sign-up flag and device ID list from the launching intent and hands them to the Next button's
 * listener. It also registers a network-state receiver, which onDestroy unregisters after
 * dismissing any open dialog. The tips shown depend on the SDK type, and on phones two tips are
 * placed as fractions of the screen size. startDeviceSearch hands off to PeerManager.logout.
 */
package com.arcsoft.privarex.discovery;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talmera.aws.R;
import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.core.PeerManager;
import com.arcsoft.privarex.service.LinkServiceUtils;
import com.arcsoft.privarex.utils.ForegroundAwareActivity;
import com.arcsoft.privarex.utils.DeviceUtils;

public class PrepareSearchActivity extends ForegroundAwareActivity {
    /**
     * Taken from the FromSignUp extra, and false when the extra is absent.
     */
    boolean fromSignUp = false;
    boolean finishing = false;
    private View nextButton;
    /**
     * Dismissed and cleared in onDestroy if it has been set.
     */
    private AlertDialog dialog;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // Window features must be requested before any content is set, and the fullscreen and
        // no-limits flags are applied before super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        android.view.WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(attrs);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        super.onCreate(savedInstanceState);
        setRequestedOrientation(DeviceUtils.isPhone(this) ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        setContentView(R.layout.prepare_search);
        final String username = getIntent().getStringExtra("com.talmera.aws.username");
        final String password = getIntent().getStringExtra("com.talmera.aws.password");
        final String cloudtoken = getIntent().getStringExtra("com.talmera.aws.cloudtoken");
        final String unifiedID = getIntent().getStringExtra("com.talmera.aws.unifiedID");
        fromSignUp = getIntent().getBooleanExtra("com.talmera.aws.FromSignUp", false);
        // getStringArrayExtra returns null when the extra is absent, and this value goes to the
        // Next listener unchanged.
        final String deviceIds[] = getIntent().getStringArrayExtra("com.talmera.aws.DeviceIdList");
        nextButton = (View) findViewById(R.id.prepare_search_rl_next);
        // The listener captures the intent values now, so later changes to the intent do not reach
        // it.
        nextButton.setOnClickListener(new PrepareSearchActivity$NextClickListener(this, username, password, cloudtoken, unifiedID, deviceIds));

        findViewById(R.id.sign_up_back_logo).setOnClickListener(new PrepareSearchActivity$BackClickListener(this));

        findViewById(R.id.prepare_search_rl_go_wifi).setOnClickListener(new PrepareSearchActivity$WifiSettingsButtonClickListener(this));

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.talmera.aws.NetworkStateChanged");
        // Must stay paired with the unregisterReceiver call in onDestroy.
        registerReceiver(networkReceiver, filter);


        // SDK type 0 hides tip 4; type 2 fills in the app-name text, hides tips 2 and 3 and makes
        // the wifi link clickable; any other type keeps the layout unchanged.
        if (AppConfig.appMode.getSdkType() == 0) {
            findViewById(R.id.prepare_search_rl_tip4).setVisibility(View.GONE);
        } else if (AppConfig.appMode.getSdkType() == 2) {
            ((TextView) findViewById(R.id.prepare_search_tv_tip2_ad)).setText(
                    String.format(getString(R.string.change_wifi), AppConfig.appMode.getAppName(PrepareSearchActivity.this)));
            findViewById(R.id.prepare_search_ll_tip2).setVisibility(View.GONE);
            findViewById(R.id.prepare_search_ll_tip3).setVisibility(View.GONE);
            findViewById(R.id.prepare_search_ll_goto_wifi).setOnClickListener(new PrepareSearchActivity$WifiSettingsLinkClickListener(this));
        }

        if (DeviceUtils.isPhone(PrepareSearchActivity.this)) {
            adjustTipMargins();
        }
    }

    @Override
    public void onResume() {
        // For SDK type 2, each resume clears wifiPromptShown so the prompt can appear again;
        // searchActive is cleared on every resume.
        if (AppConfig.appMode.getSdkType() == 2) {
            AppConfig.wifiPromptShown = false;
        }
        AppConfig.searchActive = false;
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onDestroy() {
        // unregisterReceiver throws if the receiver is not registered, and the catch logs the
        // error so super.onDestroy still runs.
        try {
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }
            unregisterReceiver(networkReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Margins are fractions of the display size, minus 55 dp on the top margin, and the int casts
     * truncate.
     */
    private void adjustTipMargins() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        LinearLayout tip1 = (LinearLayout) findViewById(R.id.setup_tip1);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tip1.getLayoutParams();
        layoutParams.leftMargin = (int) (dm.widthPixels * 0.165);
        layoutParams.rightMargin = (int) (dm.widthPixels * 0.586);
        // For example, with a 1080x1920 display at density 3, tip 1 gets left 178, right 632 and
        // top 460.8 - 165 truncated to 295.
        layoutParams.topMargin = (int) (dm.heightPixels * 0.24 - 55 * dm.density);
        tip1.setLayoutParams(layoutParams);

        LinearLayout tip2 = (LinearLayout) findViewById(R.id.setup_tip2);
        RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) tip2.getLayoutParams();
        layoutParams2.leftMargin = (int) (dm.widthPixels * 0.06);
        layoutParams2.rightMargin = (int) (dm.widthPixels * 0.6);
        // Likewise, tip 2 gets left 64, right 648 and top 1113.6 - 165 truncated to 948.
        layoutParams2.topMargin = (int) (dm.heightPixels * 0.58 - 55 * dm.density);
        tip2.setLayoutParams(layoutParams2);
    }

    /**
     * Delegates entirely to PeerManager.logout, passing this activity and the handler from
     * LinkServiceUtils.
     */
    final void startDeviceSearch() {
        PeerManager.logout(this, LinkServiceUtils.getHandler());
    }

    /**
     * Field initializers run before onCreate, so the receiver already exists when it is
     * registered.
     */
    private BroadcastReceiver networkReceiver = new PrepareSearchActivity$NetworkStateReceiver(this);


}
