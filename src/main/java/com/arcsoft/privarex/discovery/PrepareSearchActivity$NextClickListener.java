/*
 * Next button handler of the search-preparation screen. It starts the device-search screen with
 * the account values and then closes the preparation screen. The credentials, ids and device list
 * are copied into the listener when it is built, so later changes in the activity are not seen.
 * fromSignUp, by contrast, is read from the activity at click time.
 */
package com.arcsoft.privarex.discovery;

import android.content.Intent;
import android.view.View;

import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.ipcameratablet.SearchDeviceTabletActivity;

class PrepareSearchActivity$NextClickListener implements View.OnClickListener {
    final PrepareSearchActivity activity;
    final String username;
    final String password;
    final String cloudToken;
    final String unifiedId;
    /**
     * The array reference is kept as given and later passed on as is; a null array becomes a null
     * extra.
     */
    final String[] deviceIds;

    PrepareSearchActivity$NextClickListener(PrepareSearchActivity activity, String username, String password, String cloudToken, String unifiedId, String[] deviceIds) {
        this.activity = activity;
        this.username = username;
        this.password = password;
        this.cloudToken = cloudToken;
        this.unifiedId = unifiedId;
        this.deviceIds = deviceIds;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        // The target screen depends on DeviceUtils.isPhone, and every extra received by
        // PrepareSearchActivity is forwarded.
        intent.setClass(this.activity, DeviceUtils.isPhone(this.activity)?SearchDeviceActivity.class:SearchDeviceTabletActivity.class);
        intent.putExtra("com.talmera.aws.username", this.username);
        intent.putExtra("com.talmera.aws.password", this.password);
        intent.putExtra("com.talmera.aws.cloudtoken", this.cloudToken);
        intent.putExtra("com.talmera.aws.unifiedID", this.unifiedId);
        intent.putExtra("com.talmera.aws.FromSignUp", this.activity.fromSignUp);
        intent.putExtra("com.talmera.aws.DeviceIdList", this.deviceIds);
        // The new screen is started before this one is finished, so finishing does not keep it
        // from opening.
        this.activity.startActivity(intent);
        // Shares the finishing flag with the back button, so the screen is finished only once.
        if(!this.activity.finishing) {
            this.activity.finishing = true;
            this.activity.finish();
        }

    }
}
