/*
 * Runs each SMB sign-in step and store query of SmbManager's shared instance for a phone number
 * that has no store user. Sign-in steps answer through callbacks, which the test stores in
 * AtomicReferences and awaits, and every code must be non-zero. Store and district queries instead
 * return null at once, and their callbacks throw if they are ever called.
 */
package com.arcsoft.privarex.smb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import com.arcsoft.esd.Ret_AddressList;
import com.arcsoft.esd.Ret_GetStoreList;
import com.arcsoft.privarex.discovery.DiscoveryTestSupport;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The store (SMB) account service as the login and address screens call it: for a number the back
 * office put in no store user for, every sign-in step ends in its error and the store lists stay
 * closed.
 */
@RunWith(RobolectricTestRunner.class)
public class SmbManagerTest {

    /**
     * Both tests use these values and the one shared manager instance, so state left by one test
     * is seen by the other.
     */
    private static final String PHONE = "13812345678";
    /**
     * One value serves as both device arguments of startLogin and as the device for the later
     * steps.
     */
    private static final String DEVICE = "00:11:22:33:44:55";

    /**
     * Polls until a callback has stored a result; null in the reference means no answer yet, so an
     * answer is never mistaken for waiting.
     */
    private static <T> T await(final AtomicReference<T> result) throws Exception {
        DiscoveryTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return result.get() != null;
            }
        });
        return result.get();
    }

    @Test
    public void signInStepsEndInTheServicesErrors() throws Exception {
        SmbManager smb = SmbManager.getInstance();

        final AtomicReference<Integer> codeSent = new AtomicReference<Integer>();
        smb.startLogin(PHONE, DEVICE, DEVICE, new CheckCodeListener() {
            @Override
            public void onResult(int ret) {
                codeSent.set(ret);
            }
        });
        // Unboxing to int selects the primitive comparison; any non-zero code is the service's
        // error.
        assertNotEquals(0, (int) await(codeSent));

        final AtomicReference<Integer> verified = new AtomicReference<Integer>();
        smb.startVerifyCheckCode(PHONE, DEVICE, "123456", new VerifyCallback() {
            @Override
            public void onVerifyResult(int responseCode) {
                verified.set(responseCode);
            }
        });
        assertNotEquals(0, (int) await(verified));

        final AtomicReference<Integer> passwordMailed = new AtomicReference<Integer>();
        smb.startAccountQuery(PHONE, new AccountQueryCallback() {
            @Override
            public void onResult(int ret) {
                passwordMailed.set(ret);
            }
        });
        assertNotEquals(0, (int) await(passwordMailed));

        final AtomicReference<LoginResult> login = new AtomicReference<LoginResult>();
        smb.startRegistration(PHONE, "store-pass", DEVICE, new LoginResultListener() {
            @Override
            public void onResult(LoginResult result) {
                login.set(result);
            }
        });
        // Registration fails as well, and the failed attempt leaves the manager signed out with no
        // account name.
        assertNotEquals(0, await(login).getInfo().ret);
        assertFalse(smb.isLoggedIn());
        assertNull(smb.getAccountName());

        final AtomicReference<SmbLoginResult> binding = new AtomicReference<SmbLoginResult>();
        smb.startBinding(PHONE, "store-pass", new SmbLoginListener() {
            @Override
            public void onResult(SmbLoginResult result) {
                binding.set(result);
            }
        });
        // Binding with the same phone and password also fails and still leaves no session.
        assertNotEquals(0, await(binding).getInfo().ret);
        assertFalse(smb.isLoggedIn());
    }

    @Test
    public void storeListsStayClosedWithoutAStoreUser() throws Exception {
        SmbManager smb = SmbManager.getInstance();
        DistrictQuery districts = new DistrictQuery() {
            @Override
            public void onResult(Ret_AddressList ret) {
                throw new AssertionError("no list without a store user");
            }
        };
        // Without a store user these calls return null at once instead of starting a request, so
        // the throwing callbacks are never meant to run.
        assertNull(smb.startProvinceQuery(districts));
        assertNull(smb.startCityQuery(1, districts));
        assertNull(smb.startCountryQuery(1, districts));
        assertNull(smb.startStoreListQuery(4, 1, new StoreListCallback() {
            @Override
            public void onResult(Ret_GetStoreList ret) {
                throw new AssertionError("no stores without a store user");
            }
        }));
        assertNull(smb.startAddFollow(1, PHONE, null));
        assertNull(smb.startDeleteFollow(1, PHONE, null));
        // With no store chosen, the current store id is -1 and the store list stays null.
        assertEquals(-1, smb.getCurrentStoreId());
        assertNull(smb.getStores());

        final AtomicReference<Integer> renamed = new AtomicReference<Integer>();
        // Unlike the list queries, the store update is still attempted and answers through its
        // callback with a non-zero code.
        smb.startUpdateStore("old-pass", "new-pass", new ResultCallback() {
            @Override
            public void onResult(int ret) {
                renamed.set(ret);
            }
        });
        assertNotEquals(0, (int) await(renamed));
    }
}
