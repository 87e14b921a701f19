/*
 * Starts the SD card screen straight from an intent that carries the camera's source id. The test
 * waits for the no-card panel to appear. It then checks that the panel shows the could-not-read
 * message, not a no-card message, and that the has-card panel is hidden.
 */
package com.arcsoft.privarex.setting;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.arcsoft.privarex.data.CameraInfo;
import com.talmera.aws.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The SD card screen (opened from the settings of a camera that has a card slot, as the settings
 * row does): the card's usage comes over the camera's relay, which does not start here, so the
 * screen says the card could not be read.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraSettingHemuC20LocalStorageStatusActivityTest {

    @After
    public void closeScreens() {
        SettingsSeed.closeAll();
    }

    @Test
    public void aCardThatCannotBeReachedIsReported() {
        CameraInfo camera = SettingsSeed.signInWithCamera();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CameraSettingHemuC20LocalStorageStatusActivity.class);
        intent.putExtra("com.talmera.aws.src", camera.getSrcId());
        CameraSettingHemuC20LocalStorageStatusActivity storage =
                SettingsSeed.start(CameraSettingHemuC20LocalStorageStatusActivity.class, intent);

        View noCard = storage.findViewById(R.id.activity_hemu_c20_local_storage_status_ll_no_card);
        // The panel becomes visible only after the read attempt fails, so the test polls for it.
        SettingsSeed.waitFor(() -> noCard.getVisibility() == View.VISIBLE);
        // Comparing against the get-info-failed string tells a failed read apart from an empty
        // slot, since both use the same panel.
        assertEquals(storage.getString(R.string.setting_block_hemu_c20_local_storage_status_get_info_failed),
                ((TextView) storage.findViewById(R.id.activity_hemu_c20_local_storage_status_tv_no_card)).getText().toString());
        // The has-card panel is GONE at the same moment, so the failure is the only state on
        // screen.
        assertEquals(View.GONE, storage.findViewById(R.id.activity_hemu_c20_local_storage_status_ll_has_card).getVisibility());
    }
}
