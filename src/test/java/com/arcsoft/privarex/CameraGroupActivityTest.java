/*
 * Exercises CameraGroupActivity in its add mode, reached from the main screen's group picker
 * dialog, and in its show mode, reached from an explicit intent carrying the groupOperationType
 * extra. Each change is checked in both places it reaches: the local table read through
 * GroupDbHelper and the content resolver, and the raw group list string returned by
 * PurchaseManager.getGroupList. The second test seeds thirty groups on the server so the ListView
 * recycles its rows, and the delete-mode colours must then follow adapter positions. The helpers
 * read a row's background colour, read an alert's message, and click a camera tile by its label.
 */
package com.arcsoft.privarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.RecyclerView;

import com.arcsoft.privarex.account.UserSession;
import com.arcsoft.privarex.data.CameraGroup;
import com.arcsoft.privarex.database.GroupDbHelper;
import com.arcsoft.privarex.purchase.PurchaseManager;
import com.talmera.aws.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * Editing camera groups: a new group made from the main screen's group picker is kept by the
 * server and the local database, can be renamed and deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraGroupActivityTest {

    @Test
    public void addRenameAndDeleteAGroup() {
        String email = StartSeed.loggedInAccount();
        String kitchen = StartSeed.bindCamera(email);
        StartSeed.nameCamera(kitchen, "Kitchen");
        // Two cameras are bound but only the first is named, so the grid shows two tiles and
        // clickCamera can single out Kitchen by its label.
        StartSeed.bindCamera(email);
        DrawerMainActivity main = StartSeed.openMain();

        // The group picker's "new group" opens the group screen.
        ((ToggleButton) main.findViewById(R.id.main_tb_show_grouplist)).performClick();
        // The picker is the latest dialog shown. Its add button starts CameraGroupActivity, and
        // the started intent is then built into a real activity.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_iv_add).performClick();
        Intent add = shadowOf(main).getNextStartedActivity();
        CameraGroupActivity screen = Robolectric.buildActivity(CameraGroupActivity.class, add).setup().visible().get();

        // Without a name or a camera the group is not made.
        screen.findViewById(R.id.addgroup_tv_finish).performClick();
        // The name is checked before the camera choice. A finish with neither set reports the name
        // error, and the choose-camera tip appears only once a name is entered.
        assertEquals(screen.getString(R.string.hemu_group_name_error_tips), messageOf(ShadowAlertDialog.getLatestAlertDialog()));
        ((EditText) screen.findViewById(R.id.addgroup_et_group_name)).setText("Downstairs");
        screen.findViewById(R.id.addgroup_tv_finish).performClick();
        assertEquals(screen.getString(R.string.hemu_group_choose_tips), messageOf(ShadowAlertDialog.getLatestAlertDialog()));

        RecyclerView grid = (RecyclerView) screen.findViewById(R.id.addgroup_recycleview);
        // Idling briefly lets the grid lay out its tiles before they are counted and searched.
        StartSeed.idleFor(100);
        assertEquals(2, grid.getAdapter().getItemCount());
        clickCamera(grid, "Kitchen");
        screen.findViewById(R.id.addgroup_tv_finish).performClick();
        // The save runs off the click, so the test polls until the screen finishes before it reads
        // the local table and the server's list.
        StartSeed.waitFor(screen::isFinishing);

        List<CameraGroup> saved = GroupDbHelper.loadGroups(main.getContentResolver());
        assertEquals(1, saved.size());
        assertEquals("Downstairs", saved.get(0).getName());
        assertEquals(kitchen, saved.get(0).getCameras().get(0).getSrcId());
        String server = PurchaseManager.getGroupList(email).sData;
        // The server's list arrives as one string in sData, so membership is checked by substring.
        // The first argument prints the whole string if the check fails.
        assertTrue(server, server.contains("Downstairs") && server.contains(kitchen));

        // Edit: pick the group, rename it.
        Intent edit = new Intent(main, CameraGroupActivity.class).putExtra("groupOperationType", CameraGroupActivity.OP_TYPE_SHOW);
        screen = Robolectric.buildActivity(CameraGroupActivity.class, edit).setup().visible().get();
        ListView groups = (ListView) screen.findViewById(R.id.addgroup_lv_group_list);
        // In show mode, clicking row 0 loads that group into the edit form, which is why the name
        // field holds the saved name.
        shadowOf(groups).performItemClick(0);
        EditText name = (EditText) screen.findViewById(R.id.addgroup_et_group_name);
        assertEquals("Downstairs", name.getText().toString());
        name.setText("Ground floor");
        screen.findViewById(R.id.addgroup_tv_finish).performClick();
        StartSeed.waitFor(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("Ground floor", GroupDbHelper.loadGroups(main.getContentResolver()).get(0).getName());
        assertTrue(PurchaseManager.getGroupList(email).sData.contains("Ground floor"));

        // Delete: a long press marks the group, the delete button asks first.
        screen = Robolectric.buildActivity(CameraGroupActivity.class, edit).setup().visible().get();
        groups = (ListView) screen.findViewById(R.id.addgroup_lv_group_list);
        // The long-click listener is called directly with row 0's view; this enters delete mode
        // and marks that group.
        groups.getOnItemLongClickListener().onItemLongClick(groups, groups.getChildAt(0), 0, 0);
        screen.findViewById(R.id.addgroup_iv_delete).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // The confirm text gets the group's current name through the format argument, so it must
        // carry the new name, not the old one.
        assertEquals(screen.getString(R.string.hemu_group_delete_tips, "Ground floor"), messageOf(confirm));
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StartSeed.waitFor(() -> GroupDbHelper.loadGroups(main.getContentResolver()).isEmpty());
        StartSeed.idleFor(100);
        assertEquals(0, groups.getAdapter().getCount());
        // With every group deleted, the server's string holds an empty array "[]".
        assertTrue(PurchaseManager.getGroupList(email).sData.contains("[]"));
    }

    /**
     * With more groups than the list shows, delete mode marks the row tapped after scrolling, and
     * its cancel clears the rows shown.
     */
    @Test
    public void deleteModeWithMoreGroupsThanFitOnTheScreen() {
        String email = StartSeed.loggedInAccount();
        String camera = StartSeed.bindCamera(email);
        for (int i = 0; i < 30; i++) {
            // Thirty groups are created straight on the server, all with the same camera. Opening
            // the main screen syncs them into the local table, which the wait for a size of 30
            // confirms.
            PurchaseManager.addOrUpdateGroup(UserSession.getToken(), "Group " + i, null, camera);
        }
        DrawerMainActivity main = StartSeed.openMain();
        StartSeed.waitFor(() -> GroupDbHelper.loadGroups(main.getContentResolver()).size() == 30);

        Intent edit = new Intent(main, CameraGroupActivity.class).putExtra("groupOperationType", CameraGroupActivity.OP_TYPE_SHOW);
        CameraGroupActivity screen = Robolectric.buildActivity(CameraGroupActivity.class, edit).setup().visible().get();
        ListView groups = (ListView) screen.findViewById(R.id.addgroup_lv_group_list);
        // Fewer child views than groups means rows are recycled, and the delete colours must hold
        // up in that case.
        assertTrue(groups.getChildCount() < 30);
        groups.getOnItemLongClickListener().onItemLongClick(groups, groups.getChildAt(0), 0, 0);

        // Scrolling to position 20 and idling lets the list lay out again. The tapped position is
        // the second visible row, so it lands on child index 1.
        groups.setSelection(20);
        StartSeed.idleFor(100);
        int tapped = groups.getFirstVisiblePosition() + 1;
        shadowOf(groups).performItemClick(tapped);
        // Child 1 must be marked and child 0 must be white, although child 0 was the view
        // long-pressed before scrolling. It now shows a later group, so the mark follows
        // positions, not views.
        assertEquals(screen.getResources().getColor(R.color.group_bg_delete), colorOf(groups.getChildAt(1)));
        assertEquals(screen.getResources().getColor(R.color.clr_white), colorOf(groups.getChildAt(0)));

        // Cancel leaves delete mode and repaints the visible rows white, while the screen stays
        // open.
        screen.findViewById(R.id.addgroup_tv_cancel).performClick();
        assertEquals(screen.getResources().getColor(R.color.clr_white), colorOf(groups.getChildAt(1)));
        assertTrue(!screen.isFinishing());
    }

    private static int colorOf(android.view.View row) {
        // Expects a ColorDrawable background; any other drawable throws ClassCastException.
        return ((android.graphics.drawable.ColorDrawable) row.getBackground()).getColor();
    }

    private static String messageOf(AlertDialog dialog) {
        // String.valueOf turns a null message into the text "null" instead of throwing.
        return String.valueOf(shadowOf(dialog).getMessage());
    }

    private static void clickCamera(RecyclerView grid, String name) {
        // Only the tiles currently laid out are searched. A camera scrolled out of the grid is not
        // found, and the helper throws AssertionError.
        for (int i = 0; i < grid.getChildCount(); i++) {
            android.widget.TextView label = (android.widget.TextView) grid.getChildAt(i).findViewById(R.id.group_tv_camera_name);
            if (name.equals(label.getText().toString())) {
                grid.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no camera " + name);
    }
}
