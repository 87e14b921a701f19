/*
 * Logs the phone-call tap through FlurryHelper when the app's statistics type is "Flurry", and
 * through UmengHelper otherwise. It then asks the owner to start the phone call. Logging always
 * comes first.
 */
package com.arcsoft.privarex;

import android.view.View;

import com.arcsoft.privarex.analytics.FlurryHelper;
import com.arcsoft.privarex.analytics.UmengHelper;

class PhoneCallClickListener implements View.OnClickListener {
    final PlayerBarController owner;
    
    PhoneCallClickListener(PlayerBarController controller) {
        owner = controller;
    }

    @Override
    public void onClick(View view) {
        if (AppConfig.appMode.getStatisticsType().equals("Flurry")) {
            FlurryHelper.logEvent("tap on phone call icon");
        } else {
            UmengHelper.logEvent("tap_on_phone_call_icon");
        }
        owner.startPhoneCall();
    }
}
