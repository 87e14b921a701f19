/*
 * Hosts the drawer menu and swaps pages in the main content area. The camera list is added once in
 * onCreate and is only ever hidden or shown. Other pages are created on demand, cached by menu key
 * and removed when replaced or closed. A menu tap goes to navigateTo, which calls open on the
 * page, while onFragmentOpened and onFragmentClosed run the fragment transactions, update
 * currentFragment and set the top bar title. When camera groups are supported, a toggle in the top
 * bar opens a group dialog; the chosen group is saved under GroupId in the GeneralInfo preferences
 * and passed to the camera list as its search query.
 */
package com.arcsoft.privarex;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.drawerlayout.widget.DrawerLayout;

import com.talmera.aws.R;
import com.arcsoft.privarex.account.UserSession;
import com.arcsoft.privarex.camera.CameraGroupLoader;
import com.arcsoft.privarex.camera.CameraManager;
import com.arcsoft.privarex.data.CameraGroup;
import com.arcsoft.privarex.database.GroupDbHelper;
import com.arcsoft.privarex.event.TaggedInt;
import com.arcsoft.privarex.fragment.AboutFragment;
import com.arcsoft.privarex.fragment.AccountFragment;
import com.arcsoft.privarex.fragment.BaseSettingFragment;
import com.arcsoft.privarex.fragment.DeviceManageFragment;
import com.arcsoft.privarex.fragment.FaceManagerFragment;
import com.arcsoft.privarex.fragment.FeedbackFragment;
import com.arcsoft.privarex.fragment.GeneralSettingFragment;
import com.arcsoft.privarex.fragment.HemuSystemNoticeFragment;
import com.arcsoft.privarex.fragment.MyCamerasFragment;
import com.arcsoft.privarex.fragment.MyLinkageFragment;
import com.arcsoft.privarex.fragment.MyServiceFragment;
import com.arcsoft.privarex.fragment.PublicCameraFragment;
import com.arcsoft.privarex.fragment.SocialNetworkFragment;
import com.arcsoft.privarex.fragment.VipFragment;
import com.arcsoft.privarex.fragment.WebStoreFragment;
import com.arcsoft.privarex.purchase.ActivityHandler;
import com.arcsoft.privarex.utils.FragmentBase;
import com.arcsoft.privarex.utils.PreferenceStore;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The phone's main screen: a drawer menu of pages (camera list, account, about, ...) around the
 * current page, and the camera-group picker above the camera list.
 * {@code ipcameratablet.DrawerMainActivity} is the tablet's.
 */
public class DrawerMainActivity extends FragmentBase {
    /**
     * Request code for CameraGroupActivity, used for both adding and editing groups;
     * onActivityResult reloads the picker when that screen returns.
     */
    private static final int ADD_GROUP_REQUEST = 2;

    /**
     * Menu rows in display order. Every key is followed by a "line" separator row, so real keys
     * sit at even positions: mycameras is at 0 and its separator at 1.
     */
    final List<String> menuKeys = new ArrayList<String>();
    /**
     * Local camera groups for the picker; the list is replaced, not changed in place, whenever
     * groups are reloaded.
     */
    List<CameraGroup> groups = new ArrayList<CameraGroup>();
    /**
     * The page now in the content area. It starts as the camera list and after onCreate is
     * reassigned only by onFragmentOpened and onFragmentClosed.
     */
    BaseSettingFragment currentFragment;
    /** A newer app version is available: the "about" row shows the new mark. */
    boolean showNewMark;
    /** The VIP section has not been visited yet. */
    boolean pendingUpdate;
    /** The face recognition page has not been visited yet. */
    boolean active;

    private DrawerLayout drawerLayout;
    private ListView drawerList;
    private DrawerMenuAdapter menuAdapter;
    private TextView titleView;
    private ToggleButton groupToggle;
    private AlertDialog groupDialog;
    private GroupDialogAdapter groupDialogAdapter;
    private MyCamerasFragment cameraListFragment;
    /**
     * Pages cached by menu key, so revisiting a row reuses the same fragment; "mycameras" is put
     * here in onCreate.
     */
    private final Map<String, BaseSettingFragment> pages = new HashMap<String, BaseSettingFragment>();

    /**
     * Fired by the ClientAvailable broadcast; it turns on the about row's new mark and redraws the
     * menu. Registered in onCreate and unregistered in onDestroy.
     */
    private final BroadcastReceiver clientAvailableReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showNewMark = true;
            menuAdapter.notifyDataSetChanged();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.drawer_main);
        readMarks();
        buildMenuKeys();

        titleView = (TextView) findViewById(R.id.topbar_title);
        drawerLayout = (DrawerLayout) findViewById(R.id.main_layout);
        drawerList = (ListView) findViewById(R.id.left_drawer);
        menuAdapter = new DrawerMenuAdapter(this);
        drawerList.setAdapter(menuAdapter);
        drawerList.setOnScrollListener(menuAdapter);
        drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String key = menuKeys.get(position);
                // Separator rows do nothing and leave the drawer open. Blank spacer rows close the
                // drawer, but navigateTo finds no page for "" and opens nothing.
                if (!"line".equals(key)) {
                    drawerLayout.closeDrawer(drawerList);
                    navigateTo(key);
                }
            }
        });
        findViewById(R.id.main_btn_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.openDrawer(drawerList);
            }
        });

        cameraListFragment = new MyCamerasFragment();
        pages.put("mycameras", cameraListFragment);
        // The camera list is the first page and is never removed, only hidden under other pages.
        currentFragment = cameraListFragment;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.main_content, cameraListFragment);
        transaction.commit();

        // groupToggle, the group dialog and its adapter exist only when groups are supported;
        // otherwise they stay null, which showTitle and the group event handlers check.
        if (AppConfig.supportCameraGroup) {
            initGroupPicker();
        }
        registerReceiver(clientAvailableReceiver, new IntentFilter("com.talmera.aws.ClientAvailable"));
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        cameraListFragment.pausePresenter();
    }

    @Override
    protected void onResume() {
        super.onResume();
        cameraListFragment.stopCameras();
    }

    @Override
    protected void onPause() {
        super.onPause();
        cameraListFragment.resumeCameras();
    }

    @Override
    protected void onStop() {
        super.onStop();
        cameraListFragment.startCameras();
    }

    @Override
    protected void onDestroy() {
        cameraListFragment.refreshCameras();
        ActivityHandler.release();
        unregisterReceiver(clientAvailableReceiver);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        cameraListFragment.handleIntent(intent);
    }

    private void readMarks() {
        PreferenceStore prefs = PreferenceStore.open(getApplicationContext(), "GeneralInfo");
        // The about row's new mark shows when a non-empty new-version value has been saved.
        showNewMark = !TextUtils.isEmpty(prefs.getString("com.talmera.aws.ClientNewVersion", ""));
        // The VIP mark needs VIP support and no saved visit. The face mark needs face recognition
        // support and stays shown until the page has been visited.
        pendingUpdate = UserSession.isVipSupported() && !prefs.getBoolean("HaveEnterVipSection", false);
        active = AppConfig.supportFaceRecognition && prefs.getBoolean("com.talmera.aws.FaceRecognitionShowNew", true);
    }

    /**
     * The menu in display order; "line" rows separate entries and "" rows are blank spacers.
     */
    private void buildMenuKeys() {
        addMenuKey("mycameras");
        if (AppConfig.supportPublicCamera) {
            addMenuKey("publiccamera");
        }
        if (AppConfig.supportFavorites) {
            addMenuKey("myfavorites");
        }
        if (AppConfig.sceneEnabled) {
            addMenuKey("deviceManage");
            addMenuKey("myLinkage");
            addMenuKey("myService");
        }
        if (AppConfig.supportFaceRecognition) {
            addMenuKey("");
            addMenuKey("facerecognitionmanager");
        }
        addMenuKey("");
        addMenuKey("account");
        addMenuKey("generalsetting");
        if (UserSession.isVipSupported()) {
            addMenuKey("vip_section");
        }
        if (AppConfig.supportFacebook || AppConfig.supportOtherSocialNetwork) {
            addMenuKey("socialnetwork");
        }
        addMenuKey("");
        if (AppConfig.supportStore) {
            addMenuKey("simplicam_store");
        }
        if (AppConfig.supportSystemNotice) {
            addMenuKey("hemu_system_notice");
        }
        if (AppConfig.supportFeedback) {
            addMenuKey("feedback");
        }
        addMenuKey("about");
    }

    private void addMenuKey(String key) {
        // Every key, including spacers and the final "about", gets a trailing separator.
        menuKeys.add(key);
        menuKeys.add("line");
    }

    /**
     * Shows the page of the menu key; "mycameras" returns to the camera list and "myfavorites"
     * opens the favorites screen.
     */
    public void navigateTo(String key) {
        // Tapping the row of the page already shown does nothing, not even a menu redraw.
        if (currentFragment != null && key.equals(currentFragment.getPageName())) {
            return;
        }
        PreferenceStore prefs = PreferenceStore.open(getApplicationContext(), "GeneralInfo");
        if (key.equals("mycameras")) {
            // The camera list is never opened like the other pages; the current page is closed
            // instead.
            currentFragment.close(this, true);
        } else if (key.equals("myfavorites")) {
            // With no cameras, the favorites row does nothing and the menu is not redrawn.
            if (CameraManager.getInstance().getCameraCount() == 0) {
                return;
            }
            Intent intent = new Intent(this, FavoritesActivity.class);
            intent.putExtra(FavoritesActivity.FAVORITES_FROM_PAGE, "FromMainPage");
            startActivity(intent);
            // Favorites open as a separate activity, so currentFragment is unchanged; multi-select
            // in the camera list is turned off.
            cameraListFragment.setMultiSelect(false);
        } else {
            // Visiting the face recognition or VIP page clears its mark in both preferences and
            // memory before the page opens, so the redraw below drops the mark.
            if (key.equals("facerecognitionmanager")) {
                prefs.putBoolean("com.talmera.aws.FaceRecognitionShowNew", false).commit();
                active = false;
            } else if (key.equals("vip_section")) {
                prefs.putBoolean("HaveEnterVipSection", true).commit();
                pendingUpdate = false;
            }
            BaseSettingFragment page = getPage(key);
            // Unknown keys, including the blank spacer, give no page, and nothing opens.
            if (page != null) {
                page.open(this);
            }
        }
        menuAdapter.notifyDataSetChanged();
    }

    /**
     * Returns the cached page, or creates and caches one. Keys with no page class return null and
     * are not cached, so "myfavorites" is never stored.
     */
    private BaseSettingFragment getPage(String key) {
        BaseSettingFragment page = pages.get(key);
        if (page == null) {
            if (key.equals("publiccamera")) {
                page = new PublicCameraFragment();
            } else if (key.equals("deviceManage")) {
                page = new DeviceManageFragment();
            } else if (key.equals("myLinkage")) {
                page = new MyLinkageFragment();
            } else if (key.equals("myService")) {
                page = new MyServiceFragment();
            } else if (key.equals("facerecognitionmanager")) {
                page = new FaceManagerFragment();
            } else if (key.equals("account")) {
                page = new AccountFragment();
            } else if (key.equals("generalsetting")) {
                page = new GeneralSettingFragment();
            } else if (key.equals("vip_section")) {
                page = new VipFragment();
            } else if (key.equals("socialnetwork")) {
                page = new SocialNetworkFragment();
            } else if (key.equals("simplicam_store")) {
                page = new WebStoreFragment();
            } else if (key.equals("hemu_system_notice")) {
                page = new HemuSystemNoticeFragment();
            } else if (key.equals("feedback")) {
                page = new FeedbackFragment();
            } else if (key.equals("about")) {
                page = new AboutFragment();
            } else {
                return null;
            }
            pages.put(key, page);
        }
        return page;
    }

    @Override
    public void onFragmentOpened(BaseSettingFragment fragment) {
        // An old page other than the camera list is removed and closed with false. The camera list
        // is only hidden, so its fragment stays attached.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (currentFragment != cameraListFragment) {
            transaction.remove(currentFragment);
            currentFragment.close(this, false);
        }
        transaction.hide(cameraListFragment);
        transaction.add(R.id.main_content, fragment);
        transaction.commit();
        // currentFragment is switched before the title is set, so showTitle sees the new page.
        currentFragment = fragment;
        showTitle(fragment.getTitle());
    }

    @Override
    public void onFragmentClosed(BaseSettingFragment fragment) {
        // Only a page other than the list is removed; when the list is already current, the call
        // just resets the title and redraws the menu.
        if (currentFragment != cameraListFragment) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.remove(currentFragment);
            transaction.show(cameraListFragment);
            transaction.commit();
            currentFragment = cameraListFragment;
        }
        showTitle(cameraListFragment.getTitle());
        menuAdapter.notifyDataSetChanged();
    }

    private void showTitle(Object title) {
        // A title may be an Integer string resource id or any other object shown through
        // String.valueOf, so a null title shows as "null".
        if (title instanceof Integer) {
            titleView.setText((Integer) title);
        } else {
            titleView.setText(String.valueOf(title));
        }
        boolean onCameraList = currentFragment == cameraListFragment;
        // On the camera list with groups enabled, the toggle's group name takes the place of the
        // title. On other pages the title shows and the toggle is hidden.
        titleView.setVisibility(onCameraList && AppConfig.supportCameraGroup ? View.GONE : View.VISIBLE);
        if (groupToggle != null) {
            groupToggle.setVisibility(onCameraList ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Starts adding a camera from the drawer's camera-list row.
     */
    final void openAddDevice() {
        // Returns to the camera list first, then clicks its add-camera button if the layout has
        // one.
        drawerLayout.closeDrawer(drawerList);
        navigateTo("mycameras");
        View addButton = findViewById(R.id.main_footer_rl_add_camera);
        if (addButton != null) {
            addButton.performClick();
        }
    }

    /**
     * The group picker: a toggle in the top bar opens a list of the local groups; the chosen
     * group's id is saved as GroupId and filters the camera list.
     */
    private void initGroupPicker() {
        groupToggle = (ToggleButton) findViewById(R.id.main_tb_show_grouplist);
        groupToggle.setVisibility(View.VISIBLE);
        groups = CameraGroupLoader.loadGroupsFromLocal(getApplicationContext());
        View content = LayoutInflater.from(this).inflate(R.layout.group_dialog, null);
        ListView groupList = (ListView) content.findViewById(R.id.dialog_lv_group);
        groupDialogAdapter = new GroupDialogAdapter(this);
        groupList.setAdapter(groupDialogAdapter);
        groupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String groupId = groupDialogAdapter.getGroupId(position);
                PreferenceStore.open(getApplicationContext(), "GeneralInfo").putString("GroupId", groupId).commit();
                showGroup(groupDialogAdapter.getGroupName(position), groupId);
                groupDialog.dismiss();
            }
        });
        content.findViewById(R.id.dialog_iv_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openGroupOperation(CameraGroupActivity.OP_TYPE_ADD);
            }
        });
        content.findViewById(R.id.dialog_iv_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Editing needs at least one group; with none, the edit button does nothing.
                if (groups.size() > 0) {
                    openGroupOperation(CameraGroupActivity.OP_TYPE_SHOW);
                }
            }
        });
        // The dialog is built once here and reused, and touching outside it cancels it.
        groupDialog = new AlertDialog.Builder(this, R.style.PopupDialog).setView(content).create();
        groupDialog.setCanceledOnTouchOutside(true);
        groupDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Any dismissal, whether by a choice or an outside touch, unchecks the toggle so
                // the next tap opens the dialog again.
                groupToggle.setChecked(false);
            }
        });
        groupToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click flips the checked state before this runs, so checked means open; the
                // list is refreshed before each show.
                if (groupToggle.isChecked()) {
                    groupDialogAdapter.notifyDataSetChanged();
                    groupDialog.show();
                }
            }
        });
        // Sets the toggle label and the list filter from the saved group as the picker starts.
        applySavedGroup();
    }

    private void applySavedGroup() {
        String groupId = CameraGroupLoader.getSavedGroupId(getApplicationContext());
        // An empty saved id, or an id whose group is no longer in the database, falls back to all
        // cameras with an empty filter. A deleted group's saved id therefore shows the all-cameras
        // label.
        CameraGroup group = TextUtils.isEmpty(groupId) ? null : GroupDbHelper.findGroup(getContentResolver(), groupId);
        if (group == null) {
            showGroup(getString(R.string.hemu_group_dialog_all_camera), "");
        } else {
            showGroup(group.getName(), group.getGroupId());
        }
    }

    private void showGroup(String name, String groupId) {
        groupToggle.setText(name);
        // The same name is set for the on and off states, so the label does not change when the
        // toggle is checked.
        groupToggle.setTextOn(name);
        groupToggle.setTextOff(name);
        groupToggle.setChecked(false);
        // The group id becomes the camera list's search query; the empty id is used for all
        // cameras.
        cameraListFragment.setSearchQuery(groupId);
    }

    private void openGroupOperation(String operationType) {
        Intent intent = new Intent(this, CameraGroupActivity.class);
        intent.putExtra("groupOperationType", operationType);
        startActivityForResult(intent, ADD_GROUP_REQUEST);
    }

    /**
     * Group changes from the server or the group screen reload the picker's list.
     */
    public void onEventMainThread(TaggedInt event) {
        // Handles only events whose value is 3, and only when the picker exists.
        if (event.getValue() == 3 && groupToggle != null) {
            groups = CameraGroupLoader.loadGroupsFromLocal(getApplicationContext());
            groupDialogAdapter.notifyDataSetChanged();
            applySavedGroup();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == ADD_GROUP_REQUEST) {
            if (groupToggle != null) {
                groups = CameraGroupLoader.loadGroupsFromLocal(getApplicationContext());
                groupDialogAdapter.notifyDataSetChanged();
                // The list is reloaded even when the group screen was cancelled. A new id is saved
                // only on RESULT_OK with a non-empty id, and applySavedGroup then shows it or the
                // earlier choice.
                String groupId = data == null ? null : data.getStringExtra("groupId");
                if (resultCode == RESULT_OK && !TextUtils.isEmpty(groupId)) {
                    PreferenceStore.open(getApplicationContext(), "GeneralInfo").putString("GroupId", groupId).commit();
                }
                applySavedGroup();
            }
        } else if (currentFragment == cameraListFragment) {
            // Other request codes reach the camera list only while it is the current page; super
            // runs for every result.
            cameraListFragment.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open drawer; otherwise the current page may consume the key before
        // the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && drawerLayout.isDrawerOpen(drawerList)) {
            drawerLayout.closeDrawer(drawerList);
            return true;
        }
        if (currentFragment != null && currentFragment.dispatchKeyEvent(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
