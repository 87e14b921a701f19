package com.arcsoft.privarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.talmera.aws.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Picking the store address of a store (SMB) account. Without a store user signed in to the store
 * service its regions cannot be loaded: the picker offers the whole country, and that choice comes
 * back as the screen's result.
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
}
