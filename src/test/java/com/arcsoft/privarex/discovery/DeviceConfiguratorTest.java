package com.arcsoft.privarex.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.arcsoft.privarex.AppConfig;

import java.net.InetAddress;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A LAN camera's name, motion detection and time zone, read and set over its command port. */
@RunWith(RobolectricTestRunner.class)
public class DeviceConfiguratorTest {

    /**
     * Stopped in tearDown only if the test got as far as creating it.
     */
    private LanCameraStandIn camera;

    @After
    public void tearDown() {
        if (camera != null) {
            camera.stop();
        }
    }

    @Test
    public void settingsGoToTheCameraAndComeBackFromIt() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        camera = new LanCameraStandIn(1, "C0FF0001", "Hall", "1.0", "IPC-1", 0, AppConfig.appMode.getAppKey(), "", null);
        InetAddress here = InetAddress.getLoopbackAddress();
        camera.start(here);
        String host = here.getHostAddress();
        DeviceConfigurator configurator = new DeviceConfigurator(app);

        // Nothing set yet: the camera refuses the read.
        final Object[] motion = new Object[2];
        // Slot 0 holds success and slot 1 the enabled flag; await watches only slot 0.
        configurator.getMotionDetect("C0FF0001", host, 9005, new GetMotionDetectListener() {
            @Override
            public void onResult(boolean success, boolean enabled) {
                motion[0] = success;
                motion[1] = enabled;
            }
        });
        await(motion);
        assertFalse((Boolean) motion[0]);

        final Boolean[] named = new Boolean[1];
        configurator.setDeviceName("C0FF0001", host, 9005, "Garden", new SetNameListener() {
            @Override
            public void onResult(boolean success) {
                named[0] = success;
            }
        });
        await(named);
        assertTrue(named[0]);
        assertEquals("Garden", camera.getSetting("name"));
        // The rename is checked through the last broadcast sent, which must carry the new name and
        // a true result.
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent renamed = sent.get(sent.size() - 1);
        assertEquals("com.talmera.aws.SetDeviceName", renamed.getAction());
        assertEquals("Garden", renamed.getStringExtra("com.talmera.aws.devicename"));
        assertTrue(renamed.getBooleanExtra("com.talmera.aws.ConfigResult", false));

        final Boolean[] switched = new Boolean[1];
        configurator.setMotionDetect("C0FF0001", host, 9005, true, new SetMotionDetectListener() {
            @Override
            public void onResult(boolean success, boolean enabled) {
                switched[0] = success;
            }
        });
        await(switched);
        assertEquals(1, camera.getSetting("motionDetect"));
        // Clearing slot 0 makes await wait for the second reply instead of returning at once on
        // the stale false.
        motion[0] = null;
        configurator.getMotionDetect("C0FF0001", host, 9005, new GetMotionDetectListener() {
            @Override
            public void onResult(boolean success, boolean enabled) {
                motion[0] = success;
                motion[1] = enabled;
            }
        });
        await(motion);
        assertTrue((Boolean) motion[0]);
        assertTrue((Boolean) motion[1]);

        final Boolean[] zoned = new Boolean[1];
        configurator.setTimeZone("C0FF0001", host, 9005, "Europe/Paris Central European Time offset 3600",
                new SetTimeZoneListener() {
                    @Override
                    public void onResult(boolean success) {
                        zoned[0] = success;
                    }
                });
        await(zoned);
        assertTrue(zoned[0]);
        final String[] zone = new String[1];
        configurator.getTimeZone("C0FF0001", host, 9005, new GetTimeZoneListener() {
            @Override
            public void onResult(boolean success, String timeZone) {
                zone[0] = timeZone;
            }
        });
        await(zone);
        // Only the zone's id is taken from the camera's text.
        assertEquals("Europe/Paris", zone[0]);
        // The static fetchTimeZone blocks on the test thread and returns the camera's full zone
        // text, untrimmed.
        assertEquals("Europe/Paris Central European Time offset 3600", DeviceConfigurator.fetchTimeZone("C0FF0001", host, 9005));
    }

    /**
     * Polls with DiscoveryTestSupport.waitFor until the listener has written a non-null slot 0; it
     * fails after that method's time limit.
     */
    private static void await(final Object[] result) throws Exception {
        DiscoveryTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return result[0] != null;
            }
        });
    }
}
