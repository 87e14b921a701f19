/*
 * Checks AddFriendTask, which pairs the phone with a camera over P2P and reports the outcome in a
 * "com.talmera.aws.AddFriend" broadcast. The P2P stack must be running before the task can use
 * PeerManager's wrapper, so the test starts it and waits first. It then binds a camera, marks that
 * camera online, and runs the task with the camera's short device id. The broadcast carries a
 * false ConfigResult along with the device id and the full src id.
 */
package com.arcsoft.privarex.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.arcsoft.privarex.IPCamApplication;
import com.arcsoft.privarex.StartSeed;
import com.arcsoft.privarex.core.PeerManager;
import com.arcsoft.privarex.xmpp.CameraStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Pairing the phone with a camera as a P2P friend, as adding a camera by its id and device
 * password does. The camera is reached on the P2P node, but its firmware, which would tell its
 * password over the session, is not here, so the pairing ends failed.
 */
@RunWith(RobolectricTestRunner.class)
public class AddFriendTaskTest {

    @Test
    public void withoutTheCamerasAnswerThePairingFails() {
        Context context = RuntimeEnvironment.getApplication();
        String email = StartSeed.loggedInAccount();
        // The splash starts the P2P stack.
        IPCamApplication.prepareResources();
        // Waits for PeerManager.status to read 1 before any camera is bound or paired.
        StartSeed.waitFor(() -> PeerManager.status == 1);
        String srcId = StartSeed.bindCamera(email);
        // CameraStandIn.setOnline makes the bound camera reachable on the P2P node.
        CameraStandIn.setOnline(srcId, true);

        final Intent[] result = new Intent[1];
        // The receiver keeps the result intent for the assertions below.
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                result[0] = intent;
            }
        }, new IntentFilter("com.talmera.aws.AddFriend"));
        // The task is given the last 12 characters of the src id and must report the full src id
        // back.
        String deviceId = srcId.substring(srcId.length() - 12);
        new AddFriendTask(context, PeerManager.getP2PWrapper(), deviceId, "camera-pw").start();
        StartSeed.waitFor(() -> result[0] != null);

        // The default is true, so a broadcast without ConfigResult could not pass as a failure.
        assertFalse(result[0].getBooleanExtra("com.talmera.aws.ConfigResult", true));
        assertEquals(deviceId, result[0].getStringExtra("com.talmera.aws.DeviceId"));
        assertEquals(srcId, result[0].getStringExtra("com.talmera.aws.src"));
    }
}
