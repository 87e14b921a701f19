/*
 * Follows the path from a camera row's clips button to EventsActivity and on to Player1Activity.
 * CameraStandIn.record seeds the camera's recordings and PlayerSeed grants a plan. Each activity
 * is built from the intent the previous screen started, so the tests check both the extras passed
 * along and what each screen shows from them. The second test runs with shadowed player surfaces
 * and always closes the player in a finally block.
 */
package com.arcsoft.privarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.arcsoft.privarex.widget.CameraListView;
import com.arcsoft.privarex.xmpp.CameraStandIn;
import com.arcsoft.privarex.widget.MultiDirectionSlidingDrawer;
import com.talmera.aws.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * A camera's events in day groups, opened from its row in the camera list, from what the camera
 * recorded.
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
        // Waits for the camera's row, so row 0 exists with its clips button.
        StartSeed.waitFor(() -> list.getInputAdapter().getCount() == 1);
        StartSeed.cameraRow(list, 0).findViewById(R.id.camera_item_ll_my_clips).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(EventsActivity.class.getName(), open.getComponent().getClassName());

        EventsActivity events = Robolectric.buildActivity(EventsActivity.class, open).setup().visible().get();
        TextView title = (TextView) events.findViewById(R.id.events_tv_title);
        assertEquals("Porch - " + events.getString(R.string.record_all), title.getText().toString());
        // With no recordings the empty view appears once loading ends. The hidden loading bar and
        // zero day groups confirm that this is the finished state.
        StartSeed.waitFor(() -> events.findViewById(R.id.events_tv_empty).isShown());
        assertFalse(events.findViewById(R.id.events_pb_loading).isShown());
        assertEquals(0, events.expandableListView.getExpandableListAdapter().getGroupCount());

        // The title opens the type filter; choosing motion events shows only those.
        MultiDirectionSlidingDrawer types = (MultiDirectionSlidingDrawer) events.findViewById(R.id.events_type_drawer);
        // Tapping the title opens the type drawer. Choosing a type closes it and changes the title
        // to that type.
        title.performClick();
        assertTrue(types.isOpened());
        events.findViewById(R.id.events_tv_type_motion).performClick();
        assertFalse(types.isOpened());
        assertEquals("Porch - " + events.getString(R.string.motion_detect), title.getText().toString());
        StartSeed.waitFor(() -> events.findViewById(R.id.events_tv_empty).isShown());
        // No plan was given in this test, and the service expiry line stays hidden.
        assertEquals(View.GONE, events.findViewById(R.id.event_tv_service_expires_on).getVisibility());
    }

    /**
     * With a plan (given by the back office), the events keep to the type chosen, and one opens
     * in the player, which plays the camera's recording at the event's time.
     */
    @Test
    @Config(shadows = {ShadowPlayerSurfaceView.class, ShadowPlayerGLSurfaceView.class})
    public void eventsTheCameraRecordedShowByDayAndTypeAndOneOpensAtItsTime() {
        String email = StartSeed.loggedInAccount();
        String srcId = StartSeed.bindCamera(email);
        long now = System.currentTimeMillis();
        // Start times: the motion recording is 26 hours back, the second typed one is one minute
        // back and the untyped one is 50 hours back. Each pair is more than a day apart, so each
        // falls on its own date.
        long motion = now - 26 * 3600000L;
        CameraStandIn.record(srcId, motion, motion + 20000, "1", new byte[16], null);
        CameraStandIn.record(srcId, now - 60000, now - 30000, "2", new byte[16], null);
        CameraStandIn.record(srcId, now - 50 * 3600000L, now - 50 * 3600000L + 9000, null, new byte[16], null);
        PlayerSeed.givePlan(srcId);
        DrawerMainActivity main = StartSeed.openMain();
        CameraListView list = (CameraListView) main.findViewById(R.id.main_dslv_camera_list);
        StartSeed.waitFor(() -> list.getInputAdapter().getCount() == 1);
        StartSeed.cameraRow(list, 0).findViewById(R.id.camera_item_ll_my_clips).performClick();
        EventsActivity events = Robolectric.buildActivity(EventsActivity.class, shadowOf(main).getNextStartedActivity())
                .setup().visible().get();

        // Two days with one event each; the plain section is no event.
        StartSeed.waitFor(() -> events.expandableListView.getExpandableListAdapter().getGroupCount() == 2);
        // The first day group holds exactly one event.
        assertEquals(1, events.expandableListView.getExpandableListAdapter().getChildrenCount(0));
        assertFalse(events.findViewById(R.id.events_tv_empty).isShown());

        // Motion events only: the day of the sound event goes.
        events.findViewById(R.id.events_tv_title).performClick();
        events.findViewById(R.id.events_tv_type_motion).performClick();
        // Waits for both the filtered group count and that day's gallery to have one laid-out
        // child before clicking it.
        StartSeed.waitFor(() -> events.expandableListView.getExpandableListAdapter().getGroupCount() == 1
                && gallery(events) != null && gallery(events).getChildCount() == 1);
        gallery(events).getChildAt(0).performClick();
        Intent play = shadowOf(events).getNextStartedActivity();
        assertEquals(Player1Activity.class.getName(), play.getComponent().getClassName());
        assertEquals(srcId, play.getStringExtra("com.talmera.aws.src"));
        // The time passed is the middle of the 20-second recording. For a motion start T the extra
        // is T + 10000.
        assertEquals(motion + 10000, play.getLongExtra("com.talmera.aws.EventStartTime", 0));

        // Once its timeline is in, the player plays the event's recording from the cloud, from its start.
        ActivityController<Player1Activity> player = Robolectric.buildActivity(Player1Activity.class, play).setup().visible();
        // The try block makes sure the player is closed whether or not the waits and assertions
        // pass.
        try {
            StartSeed.waitFor(() -> player.get().playing);
            assertFalse(player.get().liveMode);
            // lastTimelinePos equals motion, not the event time passed in, so playback starts at
            // the recording's start.
            assertEquals(motion, player.get().lastTimelinePos);
        } finally {
            PlayerSeed.close(player);
        }
    }

    /** The gallery of the first day on screen. */
    private static ViewGroup gallery(EventsActivity events) {
        // Returns the gallery of the first child row that has one. Rows without that view are
        // skipped, and null means no day has been laid out yet.
        for (int i = 0; i < events.expandableListView.getChildCount(); i++) {
            View gallery = events.expandableListView.getChildAt(i).findViewById(R.id.event_gallery);
            if (gallery != null) {
                return (ViewGroup) gallery;
            }
        }
        return null;
    }
}
