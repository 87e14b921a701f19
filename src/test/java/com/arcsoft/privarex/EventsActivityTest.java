package com.arcsoft.privarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.arcsoft.privarex.widget.CameraListView;
import com.arcsoft.privarex.widget.MultiDirectionSlidingDrawer;
import com.talmera.aws.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A camera's events in day groups, opened from its row in the camera list. The cloud holds no
 * recording of any camera here, so the camera has no events.
 */
@RunWith(RobolectricTestRunner.class)
public class EventsActivityTest {

    @Test
    public void myClipsOfARowShowsItsEventsByType() {
        String email = StartSeed.loggedInAccount();
        String srcId = StartSeed.bindCamera(email);
        StartSeed.nameCamera(srcId, "Porch");
        DrawerMainActivity main = StartSeed.openMain();
        CameraListView list = (CameraListView) main.findViewById(R.id.main_dslv_camera_list);
        StartSeed.waitFor(() -> list.getInputAdapter().getCount() == 1);
        StartSeed.cameraRow(list, 0).findViewById(R.id.camera_item_ll_my_clips).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(EventsActivity.class.getName(), open.getComponent().getClassName());

        EventsActivity events = Robolectric.buildActivity(EventsActivity.class, open).setup().visible().get();
        TextView title = (TextView) events.findViewById(R.id.events_tv_title);
        assertEquals("Porch - " + events.getString(R.string.record_all), title.getText().toString());
        StartSeed.waitFor(() -> events.findViewById(R.id.events_tv_empty).isShown());
        assertFalse(events.findViewById(R.id.events_pb_loading).isShown());
        assertEquals(0, events.expandableListView.getExpandableListAdapter().getGroupCount());

        // The title opens the type filter; choosing motion events shows only those.
        MultiDirectionSlidingDrawer types = (MultiDirectionSlidingDrawer) events.findViewById(R.id.events_type_drawer);
        title.performClick();
        assertTrue(types.isOpened());
        events.findViewById(R.id.events_tv_type_motion).performClick();
        assertFalse(types.isOpened());
        assertEquals("Porch - " + events.getString(R.string.motion_detect), title.getText().toString());
        StartSeed.waitFor(() -> events.findViewById(R.id.events_tv_empty).isShown());
        assertEquals(View.GONE, events.findViewById(R.id.event_tv_service_expires_on).getVisibility());
    }
}
