/*
 * Shared helpers for the discovery tests. signIn creates a fresh cloud account and logs the app
 * into it. readQr decodes the QR code an ImageView shows. awaitSearchEnded and waitFor poll, with
 * a deadline, until the LAN search's port is free or a condition holds. waitFor also runs the main
 * looper, because the app's callbacks only arrive there under Robolectric.
 */
package com.arcsoft.privarex.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.arcsoft.coreapi.sdk.CoreCloudAPI;
import com.arcsoft.coreapi.sdk.CoreCloudDef;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.net.DatagramSocket;
import java.net.SocketException;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

/** Seeding and waiting shared by the camera discovery and setup tests. */
public final class DiscoveryTestSupport {

    /**
     * One password for all test accounts, passed to the screens as the password extra.
     */
    public static final String PASSWORD = "secret123";

    /**
     * Counter that, together with the clock, keeps account names unique within and across runs.
     */
    private static final AtomicInteger accounts = new AtomicInteger();

    private DiscoveryTestSupport() {
    }

    /**
     * Signs a new account up with the cloud stand-in and signs it in through the app's login
     * screen; returns the account's name.
     */
    public static String signIn(Context context) throws Exception {
        // For example, the third call might give "add3" plus the base-36 nanoTime plus "@e.com",
        // so no earlier account is reused.
        final String email = "add" + accounts.incrementAndGet() + Long.toString(System.nanoTime(), 36) + "@e.com";
        // Sign-up must return 0, or the test fails here rather than at the login screen.
        assertEquals(0, CoreCloudAPI.getInstance().signup(email, PASSWORD, "", 0, new CoreCloudDef.CoreAccountInfo()));
        com.arcsoft.privarex.SignedInAccount.activate(email);
        com.arcsoft.privarex.StartSeed.login(email, PASSWORD);
        return email;
    }

    /** The text of the QR code an image view shows, as a camera lens would read it off a white screen. */
    public static String readQr(ImageView view) throws Exception {
        // The view must hold a BitmapDrawable, or the cast fails.
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // Fully transparent pixels would count as dark in the luminance source, so they are set to
        // white like the screen behind them.
        for (int i = 0; i < pixels.length; i++) {
            if (Color.alpha(pixels[i]) == 0) {
                pixels[i] = Color.WHITE;
            }
        }
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }

    /**
     * Waits until the app's LAN search has let go of its reply port (9002), which it keeps for up
     * to its 5 s search period, so the next test's search can listen there.
     */
    public static void awaitSearchEnded() throws Exception {
        // The 20 s limit gives room beyond the search's 5 s period before the test fails.
        long end = System.nanoTime() + 20_000_000_000L;
        while (true) {
            try {
                // Binding succeeds only when nothing holds the port; the socket is closed at once
                // so the port stays free.
                new DatagramSocket(LanCameraStandIn.REPLY_PORT).close();
                return;
            } catch (SocketException e) {
                // The assertion fails only once the deadline is past; before that a failed bind
                // just retries every 100 ms.
                assertTrue("the LAN search still listens", System.nanoTime() < end);
                Thread.sleep(100);
            }
        }
    }

    /** Lets the main looper and the app's background work run until the condition holds (40 s at most). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.nanoTime() + 40_000_000_000L;
        // The condition is checked first, so a condition that already holds costs no wait.
        while (!condition.call()) {
            assertTrue("timed out", System.nanoTime() < end);
            // The sleep lets background threads progress; idle then runs whatever they posted to
            // the main looper.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
