/*
 * Lets the user pick a camera type, then launches DeviceSetupActivity with the account credentials
 * and that type. setupViews gives each button a listener object that holds this activity, and some
 * app modes or the light style get a light restyle. startSetup reads selectedType and takes
 * credentials from the in-memory session or from saved preferences. It then stores the type as the
 * last one used, starts the setup screen and finishes this one.
 */
package com.arcsoft.privarex.discovery;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.talmera.aws.R;
import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.AppMode;
import com.arcsoft.privarex.account.UserSession;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.utils.PreferenceStore;

public class HemuAddCameraChooseTypeActivity extends Activity {

    /**
     * -1 means no type chosen yet; startSetup forwards whatever value is held, so -1 reaches the
     * setup screen and preferences if it is never set.
     */
    int selectedType = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Phones are locked to portrait, while other devices follow the sensor in landscape.
        if (DeviceUtils.isPhone(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hemu_add_camera_choose_camera_type_new);
        setupViews();
    }

    @Override
    public void onBackPressed() {
        // Closes with a slide-down exit animation and no enter animation (0).
        finish();
        overridePendingTransition(0, R.anim.slide_down_out);
    }

    private void setupViews() {
        ImageView exit = (ImageView)findViewById(R.id.hemu_add_camera_choose_camera_type_new_exit);
        // Each listener gets this activity so it can act on it, for example close it or trigger
        // setup.
        exit.setOnClickListener(new HemuAddCameraChooseTypeActivity$CloseClickListener(this));

        Button c11 = (Button)findViewById(R.id.btn_hemu_add_camera_type_c11);
        c11.setOnClickListener(new HemuAddCameraChooseTypeActivity$C11TypeClickListener(this));
        Button c12 = (Button)findViewById(R.id.btn_hemu_add_camera_type_c12);
        c12.setOnClickListener(new HemuAddCameraChooseTypeActivity$C12TypeClickListener(this));

        // In these modes, or when light style is on, the illustration, close icon, title colours
        // and button backgrounds are swapped; all other modes keep the layout's own look.
        if (AppConfig.appMode == AppMode.CloseliuCloud || AppConfig.appMode == AppMode.ChangXing || AppConfig.useLightStyle || AppConfig.appMode == AppMode.PuJiangHuaShu || AppConfig.appMode == AppMode.PrivarexAli) {
            ImageView addImage = (ImageView)findViewById(R.id.hemu_add_camera_image);
            addImage.setImageDrawable(getResources().getDrawable(R.drawable.pic_select));
            exit.setImageDrawable(getResources().getDrawable(R.drawable.btn_tutorial_close));

            TextView title = (TextView)findViewById(R.id.hemu_add_camera_title_content);
            title.setTextColor(getResources().getColor(R.color.clr_black));
            findViewById(R.id.hemu_add_camera_title).setBackgroundColor(getResources().getColor(R.color.clr_white));

            c11.setBackgroundResource(R.drawable.bg_add_camera_xunpuyi_choose_type_btn);
            c12.setBackgroundResource(R.drawable.bg_add_camera_xunpuyi_choose_type_btn);
        }
    }

    final void startSetup() {
        String username;
        String password;
        String cloudtoken;
        String unifiedID;
        // An email that is null or empty means the session is not filled in, so the four values
        // come from the GeneralInfo preferences, with missing keys giving empty strings.
        if (TextUtils.isEmpty(UserSession.email)) {
            PreferenceStore pref = PreferenceStore.open(getApplicationContext(), "GeneralInfo");
            username = pref.getString("com.talmera.aws.username", "");
            password = pref.getString("com.talmera.aws.password", "");
            cloudtoken = pref.getString("com.talmera.aws.cloudtoken", "");
            unifiedID = pref.getString("com.talmera.aws.unifiedID", "");
            // The session is reloaded after the values are read, so the intent carries the
            // preference values rather than the reloaded session's.
            UserSession.loadAccountSettings(getApplicationContext());
        } else {
            username = UserSession.email;
            password = UserSession.password;
            cloudtoken = UserSession.getToken();
            unifiedID = UserSession.unifiedId;
        }
        Intent intent = new Intent();
        intent.setClass(this, DeviceSetupActivity.class);
        intent.putExtra("com.talmera.aws.username", username);
        intent.putExtra("com.talmera.aws.password", password);
        intent.putExtra("com.talmera.aws.cloudtoken", cloudtoken);
        intent.putExtra("com.talmera.aws.unifiedID", unifiedID);
        intent.putExtra("com.talmera.aws.FromMain", true);
        // Carries the chosen type to the setup screen, and the same value is also kept below as
        // the last type used.
        intent.putExtra("com.talmera.aws.AddHeMuCameraType", selectedType);
        PreferenceStore pref = PreferenceStore.open(getApplicationContext(), "GeneralInfo");
        pref.putInt("com.talmera.aws.AddHeMuCameraLastType", selectedType).apply();
        startActivity(intent);
        // Finishing here means a back press from setup does not return to this chooser.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
