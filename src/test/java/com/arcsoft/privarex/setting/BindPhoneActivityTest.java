/*
 * Steps through the bind-phone screen for a signed-in seeded account. The test enters a random
 * number, requests the code and waits for the code entry area. It then submits a wrong code and
 * checks the refusal dialog. Last, it submits the code that SignedInAccount.smsCode returns for
 * the number and checks that the screen finishes, the success toast shows, and the number is set
 * on the session and on the cloud record. The wrong attempt comes first on the same screen, which
 * shows that a refusal leaves the flow open for a retry.
 */
package com.arcsoft.privarex.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.arcsoft.coreapi.sdk.CloudStore;
import com.arcsoft.privarex.SignedInAccount;
import com.arcsoft.privarex.account.UserSession;
import com.talmera.aws.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Binding a phone number to the account: the cloud texts a check code to the number (read from the
 * log), and the number is bound once that code is given; a wrong code is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class BindPhoneActivityTest {

    @After
    public void closeScreens() {
        SettingsSeed.closeAll();
    }

    @Test
    public void thePhoneIsBoundWithTheTextedCode() {
        SettingsSeed.signInWithCamera();
        BindPhoneActivity bind = SettingsSeed.start(BindPhoneActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BindPhoneActivity.class));
        // "555" followed by 7 digits in 1000000..9999998; for example, 0.5 gives 1000000 +
        // 4499999, so the number is "5555499999".
        String phone = "555" + (1000000 + (int) (Math.random() * 8999999));

        ((EditText) bind.findViewById(R.id.bind_phone_et_phone_number)).setText(phone);
        bind.findViewById(R.id.bind_phone_btn_obtain_captcha).performClick();
        // Waiting for the code entry area makes sure the code request has completed before a code
        // is typed.
        SettingsSeed.waitFor(() -> bind.findViewById(R.id.bind_phone_ll_enter_checkcode_area).getVisibility() == View.VISIBLE);

        ((EditText) bind.findViewById(R.id.bind_phone_et_captcha)).setText("000000");
        bind.findViewById(R.id.bind_phone_tv_done).performClick();
        // The title is checked inside the wait and the message right after, which picks the
        // refusal dialog out from any other alert.
        SettingsSeed.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && bind.getString(R.string.hmm).equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
        assertEquals(bind.getString(R.string.smb_login_checkcode_incorrect),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The refusal is dismissed so the screen can take the retry.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        ((EditText) bind.findViewById(R.id.bind_phone_et_captcha)).setText(SignedInAccount.smsCode(phone));
        bind.findViewById(R.id.bind_phone_tv_done).performClick();
        SettingsSeed.waitFor(bind::isFinishing);
        assertEquals(bind.getString(R.string.bind_phone_success), ShadowToast.getTextOfLatestToast());
        assertEquals(phone, UserSession.getPhoneNumber());
        // The binding is checked in the cloud's session record as well as in UserSession.
        assertEquals(phone, CloudStore.bySession().mobile);
    }
}
