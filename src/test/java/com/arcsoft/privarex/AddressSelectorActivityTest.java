package com.arcsoft.privarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.arcsoft.coreapi.sdk.BackOffice;
import com.arcsoft.coreapi.sdk.CloudStore;
import com.arcsoft.privarex.ui.login.LoginActivity;
import com.talmera.aws.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Picking the store address of a store (SMB) account. Without a store user signed in to the store
 * service its regions cannot be loaded: the picker offers the whole country, and that choice comes
 * back as the screen's result. Signed in, it lists the store's provinces, cities and counties and a
 * county's branches, as the back office put them in. (Nothing in the app opens the picker yet.)
 */
@RunWith(RobolectricTestRunner.class)
public class AddressSelectorActivityTest {

    @Test
    public void withoutAStoreSignInTheWholeCountryIsOfferedAndChosen() {
        AddressSelectorActivity picker = Robolectric.buildActivity(AddressSelectorActivity.class).setup().visible().get();
        StartSeed.idleFor(100);
        assertEquals(picker.getString(R.string.smb_home_chose_address),
                ((TextView) picker.findViewById(R.id.address_selector_tv_title)).getText().toString());
        // No region query was started, so nothing is loading.
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());

        ExpandableListView list = (ExpandableListView) picker.findViewById(R.id.address_selector_lv_list);
        assertEquals(0, list.getExpandableListAdapter().getChildrenCount(0));
        assertEquals(1, list.getExpandableListAdapter().getChildrenCount(1));
        assertTrue(list.isGroupExpanded(1));
        TextView nation = (TextView) list.getExpandableListAdapter().getChildView(1, 0, true, null, list)
                .findViewById(R.id.address_selector_item_tv_title);
        assertEquals(picker.getString(R.string.smb_home_group_nation), nation.getText().toString());

        int row = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 0));
        list.performItemClick(list.getChildAt(row - list.getFirstVisiblePosition()), row, 0);
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        AddressSelectorActivity.SelectedStoreInfo chosen = result.getParcelableExtra("com.talmera.aws.SelectedStoreInfo");
        assertEquals(picker.getString(R.string.smb_home_group_nation), chosen.getAddress());
    }

    // The store sign-in lasts for the class (one JVM); JUnit's default order runs it after the test above.
    @Test
    public void aSignedInStoreUserPicksABranchByProvinceCityAndCounty() throws Exception {
        CloudProvider2 edition = AppConfig.appMode;
        AppConfig.appMode = CloudProvider2.PrivarexSMB;
        AppConfig.appMode.loadConfig(RuntimeEnvironment.getApplication());
        try {
            String phone = "139" + (10000000 + (int) (Math.random() * 89999999));
            String name = "Harbour Store " + java.util.UUID.randomUUID();
            CloudStore.Store store = BackOffice.addStore(BackOffice.addStoreUser(phone, "store-pass", 1),
                    name, "Ann", "5550100", com.arcsoft.digest.Md5Util.shortMd5(name).toUpperCase());
            BackOffice.addDistricts(store, "0", "Zhejiang", "Jiangsu");
            BackOffice.addDistricts(store, "province/1", "Nanjing");
            BackOffice.addDistricts(store, "city/0", "Gulou", "Xuanwu");
            CloudStore.Store branch = BackOffice.addBranch(store, 1, "Xuanwu Branch", "Bo", "5550102");

            // The store user signs in on a phone it authorises with the texted code.
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            ((EditText) login.findViewById(R.id.et_username)).setText(phone);
            ((EditText) login.findViewById(R.id.et_password)).setText("store-pass");
            login.findViewById(R.id.btn_login).performClick();
            SignedInAccount.waitFor(() -> ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog
                    && !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog));
            ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            SignedInAccount.waitFor(() -> SignedInAccount.smsCode(phone) != null
                    && login.findViewById(R.id.device_auth_ll_root).getVisibility() == View.VISIBLE);
            ((EditText) login.findViewById(R.id.device_auth_et_check_code)).setText(SignedInAccount.smsCode(phone));
            login.findViewById(R.id.device_auth_btn_verify).performClick();
            SignedInAccount.waitForStarted(login);

            AddressSelectorActivity picker = Robolectric.buildActivity(AddressSelectorActivity.class).setup().visible().get();
            ExpandableListView list = (ExpandableListView) picker.findViewById(R.id.address_selector_lv_list);
            for (String district : new String[] {"Jiangsu", "Nanjing", "Xuanwu"}) {
                SignedInAccount.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
                SignedInAccount.clickRow(list, district);
                assertEquals(district, ((TextView) picker.findViewById(R.id.address_selector_tv_title)).getText().toString());
            }
            SignedInAccount.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
            SignedInAccount.clickRow(list, "Xuanwu Branch");

            assertTrue(picker.isFinishing());
            AddressSelectorActivity.SelectedStoreInfo chosen = shadowOf(picker).getResultIntent()
                    .getParcelableExtra("com.talmera.aws.SelectedStoreInfo");
            assertEquals("Xuanwu Branch", chosen.getAddress());
            assertEquals(5, chosen.getType());
            assertEquals(branch.id, chosen.getId());
        } finally {
            AppConfig.appMode = edition;
        }
    }
}
