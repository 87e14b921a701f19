/*
 * Opens the help centre, waits for its article-loading error alert, then follows the list's last
 * entry to the new-issue form. The form is submitted twice: once with a bad e-mail, which the form
 * rejects, and once fully filled in, which fails at the help desk. Every screen the test starts is
 * recorded so the After method can tear it down.
 */
package com.arcsoft.privarex.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.talmera.aws.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The help centre: its articles come from the help desk, whose address and credentials are in the
 * edition's key file, shipped without them, so the topics cannot load; a new issue still checks
 * its form and fails to reach the help desk.
 */
@RunWith(RobolectricTestRunner.class)
public class SupportActivityTest {

    /**
     * Controllers of the screens this test started, oldest first.
     */
    private final List<ActivityController<?>> screens = new ArrayList<ActivityController<?>>();

    private <T extends Activity> T start(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        screens.add(controller);
        return controller.get();
    }

    @After
    public void closeScreens() {
        // Walked newest first, so the new-issue screen is destroyed before the help centre that
        // launched it.
        for (int i = screens.size() - 1; i >= 0; i--) {
            screens.get(i).pause().stop().destroy();
        }
    }

    /**
     * Checks up to 500 times, each time sleeping 20 ms and running the main looper's queued work,
     * so a condition gets roughly ten seconds before the final assert fails the test.
     */
    private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void withoutTheHelpDeskTopicsAndIssuesFail() throws Exception {
        SupportActivity support = start(SupportActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SupportActivity.class));
        // The alert must be showing and carry the article-loading error as its message.
        waitFor(() -> {
            AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
            return alert != null && alert.isShowing()
                    && support.getString(R.string.error_loading_articles).equals(shadowOf(alert).getMessage().toString());
        });

        ListView list = support.findViewById(R.id.support_lv_articals);
        // Makes the ListView create its item views without a layout pass, so getChildAt can reach
        // them.
        shadowOf(list).populateItems();
        list.getChildAt(list.getChildCount() - 1).performClick(); // "submit a new issue"
        Intent started = shadowOf(support).getNextStartedActivity();
        // The started intent is replayed into a real activity, which start also records for
        // teardown.
        NewIssueActivity issue = start(NewIssueActivity.class, started);

        ((EditText) issue.findViewById(R.id.new_issue_et_email)).setText("not an address");
        issue.findViewById(R.id.new_issue_tv_submit).performClick();
        // The e-mail is checked before anything is sent, so the toast is read at once.
        assertEquals(issue.getString(R.string.alerts_email_invalid), ShadowToast.getTextOfLatestToast());

        ((EditText) issue.findViewById(R.id.new_issue_et_name)).setText("Ann");
        ((EditText) issue.findViewById(R.id.new_issue_et_email)).setText("ann@example.com");
        ((EditText) issue.findViewById(R.id.new_issue_et_subject)).setText("Camera offline");
        ((EditText) issue.findViewById(R.id.new_issue_et_description)).setText("It stays offline.");
        issue.findViewById(R.id.new_issue_tv_submit).performClick();
        waitFor(() -> issue.getString(R.string.setting_failed).equals(ShadowToast.getTextOfLatestToast()));
        // A second of looper time passes, so the check below comes after any delayed finish would
        // already have run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(!issue.isFinishing());
    }
}
