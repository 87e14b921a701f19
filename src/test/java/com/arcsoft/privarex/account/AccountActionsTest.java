/*
 * Runs a signed-in user's account actions through UserSession and DeleteAccountTask against the
 * cloud that StartSeed sets up. Every call reports back through a callback on another thread. The
 * test therefore stores the result in a one-slot array that starts at Integer.MIN_VALUE, and polls
 * with StartSeed.waitFor until the slot changes. The steps must run in this order: the phone steps
 * need a session, and the login at the end needs the account already deleted.
 */
package com.arcsoft.privarex.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.text.TextUtils;

import com.arcsoft.coreapi.sdk.CloudStore;
import com.arcsoft.privarex.StartSeed;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Account actions of a signed-in user: binding a phone number and verifying a check code need the
 * SMS code sent to the number, so a code never sent ends on the cloud's error; deleting the account
 * removes it, and it cannot sign in again.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountActionsTest {

    @Test
    public void phoneBindingAndCodeCheckFailWithoutAnSmsCodeAndDeletingEndsTheAccount() {
        String email = StartSeed.loggedInAccount();

        // An array lets the lambda write the result; MIN_VALUE can never be a returned code, so a
        // change means the callback ran.
        final int[] bound = {Integer.MIN_VALUE};
        UserSession.bindPhone("5550100", "1234", result -> bound[0] = result);
        StartSeed.waitFor(() -> bound[0] != Integer.MIN_VALUE);
        assertEquals(CloudStore.ERR_CHECK_CODE, bound[0]);
        // A failed bind leaves the session's phone number unset.
        assertTrue(TextUtils.isEmpty(UserSession.getPhoneNumber()));

        final int[] verified = {Integer.MIN_VALUE};
        final String[] echoed = new String[2];
        // The callback hands back the phone and code it was asked about, along with the result, so
        // a caller can tell answers apart.
        UserSession.verifyCheckCode("5550100", "1234", 1, (phone, code, result) -> {
            echoed[0] = phone;
            echoed[1] = code;
            verified[0] = result;
        });
        StartSeed.waitFor(() -> verified[0] != Integer.MIN_VALUE);
        assertEquals(CloudStore.ERR_CHECK_CODE, verified[0]);
        assertEquals("5550100", echoed[0]);
        assertEquals("1234", echoed[1]);

        // A wrong password does not delete the account.
        final int[] deleted = {Integer.MIN_VALUE};
        // A non-zero result means the account was not deleted; the exact code is not checked.
        new DeleteAccountTask(email, "wrong1", result -> deleted[0] = result).execute(new Void[0]);
        StartSeed.waitFor(() -> deleted[0] != Integer.MIN_VALUE);
        assertNotEquals(0, deleted[0]);

        deleted[0] = Integer.MIN_VALUE;
        // The slot is reset first, so the wait sees this call's answer and not the last one.
        new DeleteAccountTask(email, StartSeed.PASSWORD, result -> deleted[0] = result).execute(new Void[0]);
        StartSeed.waitFor(() -> deleted[0] != Integer.MIN_VALUE);
        assertEquals(0, deleted[0]);

        // Logging out drops the local session, so the login below really asks the cloud about the
        // deleted account.
        UserSession.logout();
        final int[] login = {Integer.MIN_VALUE};
        UserSession.login(RuntimeEnvironment.getApplication(), email, StartSeed.PASSWORD, "", null, (code, account) -> login[0] = code);
        StartSeed.waitFor(() -> login[0] != Integer.MIN_VALUE);
        assertEquals(CloudStore.ERR_NO_ACCOUNT, login[0]);
        assertFalse(UserSession.isLoggedIn());
    }
}
