/*
 * Checks that SceneManager's gateway, sensor and scene-device queries all return null, not empty
 * lists, for a signed-in account with no gateways, both before and after deleteGateway. It also
 * checks that Scene.parseList builds scenes with their devices from a JSON data array, and that it
 * gives null for an empty array or for any entry that is not an object.
 */
package com.arcsoft.privarex.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.arcsoft.privarex.StartSeed;
import com.arcsoft.privarex.account.UserSession;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Smart-home scenes: the account's gateways, their sensors and the devices of a scene. Gateways
 * join the cloud by themselves and none reaches it here, so every list is empty and removing the
 * gateway removes nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class SceneManagerTest {

    @Test
    public void anAccountWithoutGatewaysHasNoScenesOrSensors() {
        // Provides the session token that the gateway queries read.
        StartSeed.loggedInAccount();
        assertNull(SceneManager.getGateways(UserSession.getToken()));
        assertNull(SceneManager.getSmartDevices(UserSession.getToken(), "gw-1"));
        assertNull(SceneManager.getDevices("scene-1"));
        // Deleting with nothing bound leaves the query result null.
        SceneManager.deleteGateway();
        assertNull(SceneManager.getGateways(UserSession.getToken()));
    }

    @Test
    public void sceneListsKeepTheirCamerasAndRejectBrokenEntries() {
        // Two scenes: "Home" with one device, and "Away" with no devices key at all.
        List<Scene> scenes = Scene.parseList("{\"data\":[{\"sceneId\":\"s1\",\"sceneName\":\"Home\","
                + "\"devices\":[{\"deviceid\":\"xxxxS_000000000001\",\"devicename\":\"Hall\",\"deviceStatus\":4}]},"
                + "{\"sceneId\":\"s2\",\"sceneName\":\"Away\"}]}");
        assertEquals(2, scenes.size());
        assertEquals("Home", scenes.get(0).sceneName);
        assertEquals("xxxxS_000000000001", scenes.get(0).devices.get(0).sDeviceID);
        assertEquals("Hall", scenes.get(0).devices.get(0).sDeviceName);
        assertEquals(4, scenes.get(0).devices.get(0).iDeviceStatus);
        // A scene without a devices key keeps null, not an empty list.
        assertNull(scenes.get(1).devices);
        // An empty data array gives null rather than an empty list.
        assertNull(Scene.parseList("{\"data\":[]}"));
        // One entry that is not an object, here 7, makes the whole parse null, even though the
        // first entry is valid.
        assertNull(Scene.parseList("{\"data\":[{\"sceneId\":\"s1\"}, 7]}"));
    }
}
