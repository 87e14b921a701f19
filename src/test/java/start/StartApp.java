/*
 * Drives one Robolectric run through the app's chain of activities. start follows each started
 * intent in turn, printTexts walks the decor view tree for the texts a user can see, and save
 * draws that same tree into a PNG. The only state kept between steps is the next intent and
 * whether the launch intent was already reused.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app the way a phone would (run by name, not among the tests): the host starts the
 * Application and the launcher activity from the manifest, then each activity the app starts next.
 * Where the app waits for the user, the launcher starts it once more, as a user opening it again.
 * Each screen's visible texts are printed and its picture is saved as target/start-N-Name.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Intent next = launch;
        boolean startedAgain = false;
        // The bound of 8 steps ends a chain that keeps starting activities, and the relaunch below
        // happens at most once, so a screen that waits again also stops the run.
        for (int step = 1; next != null && step <= 8; step++) {
            Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            // setup() takes the activity through create, start, post-create and resume and makes
            // its window visible, so its views are laid out before they are read.
            Activity activity = Robolectric.buildActivity(screen, next).setup().visible().get();
            // Moves the paused main looper's clock on by five seconds and runs the posted and
            // delayed work that falls due in that time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            View root = activity.getWindow().getDecorView();
            System.out.println("== " + step + ": " + screen.getName());
            printTexts(root);
            save(root, "target/start-" + step + "-" + screen.getSimpleName() + ".png");
            // An activity started from the activity itself is recorded on its shadow, and one
            // started through the application context on the application's shadow, hence the
            // second lookup.
            next = shadowOf(activity).getNextStartedActivity();
            if (next == null) {
                next = shadowOf(app).getNextStartedActivity();
            }
            if (next == null && !startedAgain) {
                // The app waits for the user here: the launcher starts it a second time, the way
                // a user opens it again, and the app goes where a second start leads.
                System.out.println("== started again from the launcher");
                startedAgain = true;
                next = launch;
            }
        }
    }

    private static void printTexts(View view) {
        // isShown is false when this view or any of its ancestors is not visible, so a hidden
        // subtree is skipped whole.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }

    private static void save(View root, String path) throws Exception {
        // A view that was never measured reports 0, and createBitmap rejects a zero size, so 480 x
        // 800 is used instead.
        int width = root.getWidth() > 0 ? root.getWidth() : 480;
        int height = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The target folder must already exist, or opening the file throws and the run fails.
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
