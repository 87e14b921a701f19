package com.arcsoft.privarex.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.arcsoft.privarex.account.UserSession;
import com.talmera.aws.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Binding a phone number to the account: the cloud is asked to text a check code; it has no way
 * to send one, so the screen says so and stays on the number step.
 */
@RunWith(RobolectricTestRunner.class)
public class BindPhoneActivityTest {

    @After
    public void closeScreens() {
        SettingsSeed.closeAll();
    }

    @Test
    public void aCheckCodeThatCannotBeSentIsReported() {
        SettingsSeed.signInWithCamera();
        BindPhoneActivity bind = SettingsSeed.start(BindPhoneActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BindPhoneActivity.class));

        ((EditText) bind.findViewById(R.id.bind_phone_et_phone_number)).setText("5550100");
        bind.findViewById(R.id.bind_phone_btn_obtain_captcha).performClick();
        SettingsSeed.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && bind.getString(R.string.hmm).equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
        assertEquals(bind.getString(R.string.register_send_check_code_failed),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(View.GONE, bind.findViewById(R.id.bind_phone_ll_enter_checkcode_area).getVisibility());
        assertEquals(null, UserSession.getPhoneNumber());
    }
}
