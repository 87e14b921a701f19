/*
 * Runs the tablet main screen. It has a side drawer whose rows come from a tag list built from
 * feature flags, a top bar, and a content area. In that area the camera list stays added and at
 * most one other page sits on top of it. A drawer click goes through selectMenuItem to open a
 * page, and onFragmentOpened and onFragmentClosed swap that page and update the top bar: help
 * button, logo or group title, title text, account rows and the multi-player button. When camera
 * groups are enabled, a toggle opens a popup of groups; the chosen group id is kept as the
 * toggle's tag and under "GroupId" in the "GeneralInfo" preferences, and is handed to the camera
 * list. onCreate must fill the menu tags before building the views, and build the views before
 * updating the settings badge.
 */
package com.arcsoft.ipcameratablet;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import androidx.drawerlayout.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.talmera.aws.R;
import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.CameraGroupActivity;
import com.arcsoft.privarex.AppMode;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.MultiPlayerActivity;
import com.arcsoft.privarex.account.TimelineDataManager;
import com.arcsoft.privarex.account.UserSession;
import com.arcsoft.privarex.analytics.FlurryHelper;
import com.arcsoft.privarex.camera.CameraGroupLoader;
import com.arcsoft.privarex.camera.CameraListener;
import com.arcsoft.privarex.camera.CameraManager;
import com.arcsoft.privarex.data.CameraGroup;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.database.GroupDbHelper;
import com.arcsoft.privarex.discovery.AdhocSetupActivity;
import com.arcsoft.privarex.discovery.DeviceModels;
import com.arcsoft.privarex.discovery.DeviceSetupActivity;
import com.arcsoft.privarex.discovery.HemuAddCameraChooseTypeActivity;
import com.arcsoft.privarex.event.TaggedInt;
import com.arcsoft.privarex.fragment.AboutFragment;
import com.arcsoft.privarex.fragment.AccountFragment;
import com.arcsoft.privarex.fragment.BaseSettingFragment;
import com.arcsoft.privarex.fragment.FaceManagerFragment;
import com.arcsoft.privarex.fragment.FeedbackFragment;
import com.arcsoft.privarex.fragment.HemuSystemNoticeFragment;
import com.arcsoft.privarex.fragment.MyCamerasFragment;
import com.arcsoft.privarex.fragment.PublicCameraGridFragment;
import com.arcsoft.privarex.fragment.SocialNetworkFragment;
import com.arcsoft.privarex.fragment.VipFragment;
import com.arcsoft.privarex.fragment.WebStoreFragment;
import com.arcsoft.privarex.player2.CodecSupport;
import com.arcsoft.privarex.share.FacebookShare;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.utils.DialogBuilder;
import com.arcsoft.privarex.utils.FragmentBase;
import com.arcsoft.privarex.utils.PermissionUtils;
import com.arcsoft.privarex.utils.PreferenceStore;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class DrawerMainActivity extends FragmentBase {
    private static final String logTag = DrawerMainActivity.class.getSimpleName();

    public static int permissionRequestCode = 1;
    public static int PAGE_SIZE = 25;
    /** Heights in dp of the drawer's blank spacer rows and of its divider rows. */
    static final int blankItemHeight = 25;
    static final int lineItemHeight = 1;
    /**
     * The page shown in the content area. initFragments sets it to the camera list, and
     * onFragmentOpened and onFragmentClosed replace it. Many header updates call its
     * getPageName(), so it must be set before the drawer or camera listeners can fire.
     */
    BaseSettingFragment currentFragment;
    DrawerLayout drawerLayout;
    public ListView drawerList;
    /**
     * Drawer row tags in display order, filled once by buildMenuItems. "line" marks a divider row
     * and "" a blank spacer row, and a tag's index is the drawer list position that
     * itemClickListener receives.
     */
    List<String> menuItems = new ArrayList();

    /**
     * Taken in initFragments; every page transaction in this class goes through it.
     */
    private FragmentManager fragmentManager;
    /**
     * Added once in initFragments and never removed here, so it stays under any other page.
     * onFragmentClosed falls back to it.
     */
    MyCamerasFragment cameraListFragment;
    private AboutFragment aboutFragment;
    AccountFragment accountFragment;
    private SocialNetworkFragment socialNetworkFragment;
    private FaceManagerFragment faceManagerFragment;
    private WebStoreFragment storeFragment;
    private VipFragment vipFragment;
    private PublicCameraGridFragment publicCameraFragment;
    private HemuSystemNoticeFragment noticeFragment;
    private FeedbackFragment feedbackFragment;

    private View appIconView;
    private TextView titleView;
    private ImageButton settingsButton;
    /**
     * Found only when multi-player is configured and AVC hardware decoding is available. Otherwise
     * it stays null and updateAddCameraButton returns at once.
     */
    private View multiPlayerView;
    /**
     * Results for this request code are forwarded to the camera list, but only while it is the
     * current page.
     */
    public static final int ADD_CAMERA = 1;
    /**
     * Used by openGroupOperation; its result reloads the group popup and may switch the shown
     * group.
     */
    protected static final int ADD_GROUP_REQUEST = 2;

    /**
     * logoutView, removeView and removeDivider are shown only while the account page is open;
     * onFragmentOpened hides them for any other page.
     */
    View logoutView;
    View removeView;
    View removeDivider;

    boolean pendingFlag = false;
    /**
     * Popup listing camera groups, created only when camera groups are supported. Dismissing it
     * unchecks groupToggle, so the toggle state follows whether the popup is open.
     */
    Dialog groupDialog;
    /**
     * 分组dialog视图
     */
    private View groupDialogView;
    /**
     * 分组弹出框list显示
     */
    ListView groupListView;
    /**
     * 本地分组信息
     */
    List<CameraGroup> groups;
    /**
     * 分组name显示于此
     */
    ToggleButton groupToggle;
    GroupDialogAdapter groupDialogAdapter;
    /**
     * True until the face recognition page has been opened once. Together with vipSectionNew,
     * updateSettingsBackground uses it to choose the badged settings button style.
     */
    public boolean faceRecognitionNew = false;
    boolean vipSectionNew = false;
    /**
     * Divider rows are ignored so they can never be checked or open a page. A blank "" row still
     * passes through, but it matches no branch in selectMenuItem, so clicking it only closes the
     * drawer and refreshes the rows.
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View v, int pos,
                                long id) {
            if (menuItems.get(pos).equals("line")) {
                return;
            }

            drawerList.setItemChecked(pos, true);

            drawerLayout.closeDrawer(drawerList);

            String tag = menuItems.get(pos);

            selectMenuItem(tag);
        }
    };
    /**
     * Listens for the "com.talmera.aws.ClientAvailable" broadcast registered in onCreate and
     * redraws every drawer row; it is unregistered in onDestroy.
     */
    private final BroadcastReceiver clientAvailableReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ((BaseAdapter) drawerList.getAdapter()).notifyDataSetChanged();
            drawerList.invalidate();

        }
    };
    /**
     * Registered with CameraManager in onCreate and removed in onDestroy. It keeps the
     * multi-player button in step with the number of cameras.
     */
    private CameraListener groupChangeListener = new CameraListener() {
        @Override
        public void onCameraListChanged(ArrayList<CameraInfo> cameras) {
            // A null list leaves the button as it is. A non-null list re-runs the camera-count
            // check for the current page.
            if (cameras != null) {
                updateAddCameraButton(currentFragment.getPageName());
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_tablet);
        // Storage permissions are asked for with request code 1, and the answer arrives in
        // onRequestPermissionsResult.
        PermissionUtils.requestPermissionsIfNeeded(this, PermissionUtils.storagePermissions, 1);

        // These registrations are undone in onDestroy; the EventBus registration is what delivers
        // TaggedInt events to onEventMainThread.
        CameraManager.getInstance().addListener(groupChangeListener);
        EventBus.getDefault().register(this);

        // The tags must exist before initViews attaches the drawer list and its click listener,
        // which index into menuItems by position.
        buildMenuItems();

        initViews();

        // May show the rate dialog during creation; it only depends on preferences and Play
        // services, not on the views built above.
        checkRateApp();

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.talmera.aws.ClientAvailable");
        // The receiver refreshes the drawer list, so drawerList must already exist from initViews.
        registerReceiver(clientAvailableReceiver, filter);

        // Must run after initViews, because settingsButton is assigned there.
        updateSettingsBackground();
        if (AppConfig.supportFaceRecognition) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                }
            }, "LoadPersonInfoTask")
                    .start();
        }

        // When configured, "NoticeBindPhone" is set to true in GeneralInfo on every creation of
        // this activity.
        if (AppConfig.noticeBindPhone) {
            PreferenceStore preferences = PreferenceStore.open(getApplicationContext(), "GeneralInfo");
            preferences.putBoolean("NoticeBindPhone", true);
            preferences.commit();
        }
    }

    @Override
    public void onStart() {
        Logger.error(logTag, "TimeTest MainActivity onStart end: " + System.currentTimeMillis());

        super.onStart();

        cameraListFragment.pausePresenter();

        // Paired with FlurryHelper.onEnd in onStop, so each visible period is reported as one
        // analytics session.
        FlurryHelper.onStart(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        Logger.error(logTag, "TimeTest MainActivity onResume end: " + System.currentTimeMillis());

        cameraListFragment.stopCameras();

        TimelineDataManager.getInstance();
        TimelineDataManager.releaseInstance();
    }

    @Override
    public void onPause() {
        Logger.error(logTag, "TimeTest MainActivity onPause end: " + System.currentTimeMillis());

        super.onPause();

        cameraListFragment.resumeCameras();
    }

    @Override
    public void onStop() {
        Logger.error(logTag, "TimeTest MainActivity onStop end: " + System.currentTimeMillis());

        super.onStop();

        cameraListFragment.startCameras();

        FlurryHelper.onEnd(this);
    }

    @Override
    public void onDestroy() {
        Logger.error(logTag, "TimeTest MainActivity onDestroy end: " + System.currentTimeMillis() + " is finished by user : " + this.isFinishing());

        cameraListFragment.refreshCameras();

        socialNetworkFragment.dismissFacebookDialog();

        // Releases exactly what onCreate registered: the camera listener, the EventBus
        // subscription and the broadcast receiver.
        CameraManager.getInstance().removeListener(groupChangeListener);
        EventBus.getDefault().unregister(this);
        unregisterReceiver(clientAvailableReceiver);

        // Marks "com.talmera.aws.FirstShow" as true whenever the activity is destroyed.
        saveFirstShow(this,true);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Logger.error(logTag, "TimeTest MainActivity onNewIntent end: " + System.currentTimeMillis());

        super.onNewIntent(intent);
        // Intents delivered to the running activity are handed to the camera list whatever page is
        // showing.
        cameraListFragment.handleIntent(intent);
    }

    /**
     * Looks up the top bar and drawer views, wires their clicks, creates the page fragments and,
     * when groups are supported, builds the group popup. It must run before anything that reads
     * settingsButton, drawerList, currentFragment or groupToggle.
     */
    private void initViews() {
        appIconView = findViewById(R.id.app_icon);
        titleView = (TextView) findViewById(R.id.topbar_title);
        logoutView = findViewById(R.id.main_rl_logout);
        // The logout row may be absent from the layout, so it is only wired when found. Its click
        // simply finishes this activity.
        if (logoutView != null) {
            logoutView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });

        }

        removeDivider = findViewById(R.id.remove_divider);
        removeView = findViewById(R.id.main_rl_remove);
        if (removeView != null) {
            // The remove-account row and its divider are hidden together. onFragmentOpened only
            // shows them again for the account page when removal is supported.
            if (!AppConfig.supportRemoveAccount) {
                removeView.setVisibility(View.GONE);
                removeDivider.setVisibility(View.GONE);
            }
            removeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String title = getString(R.string.remove_account_title);
                    String message = getString(R.string.remove_account_msg);
                    // The remove-account dialog carries only a title and a message; no buttons are
                    // added here.
                    DialogBuilder.newBuilder(DrawerMainActivity.this).setTitle(title).setMessage(message).create().show();
                }
            });
        }

        settingsButton = (ImageButton) findViewById(R.id.main_btn_settings);
        // Opens the account page through selectMenuItem, which does nothing if the account page is
        // already current.
        findViewById(R.id.main_rl_settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectMenuItem("account");
            }
        });

        if (AppConfig.showHelpButton) {
            findViewById(R.id.main_rl_help).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // The help button only acts on the camera list, where it opens the search; on
                    // any other page the click is ignored.
                    if (currentFragment instanceof MyCamerasFragment)
                        ((MyCamerasFragment) currentFragment).showSearch();
                }
            });
        } else {
            findViewById(R.id.main_rl_help).setVisibility(View.GONE);
        }


        // multiPlayerView is assigned only inside this check, which is why updateAddCameraButton
        // tests it for null.
        if (AppConfig.supportMultiPlayer && CodecSupport.isAvcHardwareDecodeSupported()) {
            multiPlayerView = findViewById(R.id.main_rl_multi_player);
            multiPlayerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(DrawerMainActivity.this, MultiPlayerActivity.class);
                    startActivity(intent);

                    overridePendingTransition(R.anim.slide_down_in, 0);
                }
            });
        }

        // cameraListFragment is still null here, because initFragments runs further down. So if
        // multiPlayerView exists, it starts hidden.
        updateAddCameraButton("mycameras");

        drawerLayout = (DrawerLayout) findViewById(R.id.main_layout);

        drawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View view, float v) {
            }

            @Override
            public void onDrawerOpened(View view) {
                // The rows are rebuilt each time the drawer finishes opening, so badges and the
                // checked row reflect any preference changes made while it was closed.
                if (drawerLayout.isDrawerOpen(drawerList)) {
                    ((BaseAdapter) drawerList.getAdapter()).notifyDataSetChanged();
                }
            }

            @Override
            public void onDrawerClosed(View view) {
            }

            @Override
            public void onDrawerStateChanged(int i) {
                // Dragging the drawer re-checks whether the multi-player button should show for
                // the current page.
                if (i == DrawerLayout.STATE_DRAGGING) {
                    updateAddCameraButton(currentFragment.getPageName());
                }
            }
        });
        drawerList = (ListView) findViewById(R.id.left_drawer);

        DrawerAdapter adapter = new DrawerAdapter(this);

        drawerList.setOnItemClickListener(itemClickListener);
        drawerList.setAdapter(adapter);

        // Creates every page fragment and sets currentFragment. It must come before the
        // placeholder is passed to noticeFragment, which is null until then.
        initFragments();

        View placeholder = findViewById(R.id.main_rl_top_bar);
        noticeFragment.setPlaceholderView(placeholder);

        // The VIP logo replaces the app icon once the VIP prompt has been turned off in
        // GeneralInfo ("ShowVipPrompt" false).
        if (UserSession.isVipSupported()
                && !PreferenceStore.open(getApplicationContext(), "GeneralInfo").getBoolean("ShowVipPrompt", true)) {
            ImageView imv = (ImageView) appIconView;
            imv.setImageResource(R.drawable.logo_privarex_vip);
        }

        // With groups enabled, the top bar shows the group title instead of the app icon;
        // onFragmentOpened keeps this swap on the camera list.
        if (AppConfig.supportCameraGroup) {
            appIconView.setVisibility(View.GONE);
            findViewById(R.id.main_ll_group_title).setVisibility(View.VISIBLE);

            groupDialog = new AlertDialog.Builder(this, R.style.PopupDialog).create();
            groupDialog.setCanceledOnTouchOutside(true);
            groupDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    groupToggle.setChecked(false);
                }
            });
            // Inflated once, with no parent. sizeDialog sets it as the dialog content each time
            // the toggle opens the popup.
            groupDialogView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.group_dialog, null);

            if (groupDialogView != null) {
                groupDialogView.setAlpha(0.8f);
                groupDialogView.findViewById(R.id.dialog_iv_add).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openGroupOperation(CameraGroupActivity.OP_TYPE_ADD);
                    }

                });

                groupDialogView.findViewById(R.id.dialog_iv_edit).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The edit screen opens only when at least one local group exists.
                        if (groups.size() > 0) {
                            openGroupOperation(CameraGroupActivity.OP_TYPE_SHOW);
                        }
                    }

                });

                // Local groups back the popup list, and onActivityResult reloads them after the
                // group screen returns.
                groups = CameraGroupLoader.loadGroupsFromLocal(getApplicationContext());

                groupListView = (ListView) groupDialogView.findViewById(R.id.dialog_lv_group);

                groupDialogAdapter = new GroupDialogAdapter(this);
                groupListView.setAdapter(groupDialogAdapter);
                groupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Position 0 means all cameras (curGroup null), and positions 1..n map to
                        // groups[position-1]. A position past n is shifted down by one first. For
                        // example, with 3 groups, position 2 gives groups[1], and position 4
                        // becomes 3, giving groups[2].
                        int incGroup = position;
                        CameraGroup curGroup;
                        if (groups.size() > 0 && position > groups.size()) {
                            incGroup--;
                        }
                        if (incGroup > 0) {
                            curGroup = groups.get(incGroup - 1);
                        } else {
                            curGroup = null;
                        }

                        // The picked group becomes the shown one, which showGroup compares with.
                        groupToggle.setTag(incGroup > 0 ? curGroup.getGroupId() : "");
                        showGroup(curGroup);

                        // Saving the choice lets initViews restore the same group on the next
                        // start.
                        PreferenceStore.open(getApplicationContext(), "GeneralInfo")
                                .putString("GroupId", incGroup > 0 ? curGroup.getGroupId() : "").commit();
                        groupDialog.dismiss();
                    }
                });
                groupToggle = (ToggleButton) findViewById(R.id.main_tb_show_grouplist);

                // A saved id whose group is no longer in the database falls back to all cameras
                // with an empty tag, the same as having no saved id.
                String groupId = PreferenceStore.open(getApplicationContext(), "GeneralInfo").getString("GroupId", "");
                if (!TextUtils.isEmpty(groupId)) {
                    CameraGroup cameraGroup = GroupDbHelper.findGroup(getContentResolver(), groupId);
                    if (cameraGroup != null) {
                        groupToggle.setText(cameraGroup.getName());
                        groupToggle.setTag(cameraGroup.getGroupId());
                    } else {
                        String allCamera = getString(R.string.hemu_group_dialog_all_camera);
                        groupToggle.setText(allCamera);
                        groupToggle.setTag("");
                    }
                } else {
                    String allCamera = getString(R.string.hemu_group_dialog_all_camera);
                    groupToggle.setText(allCamera);
                    groupToggle.setTag("");
                }

                groupToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Only checking opens the popup. Unchecking happens through the dismiss
                        // listener or showGroup and needs no action here.
                        if (isChecked) {
                            if (!groupDialog.isShowing()) {
                                groupDialog.show();
                            }
                            groupDialogAdapter.notifyDataSetChanged();
                            // The popup list is capped at half the drawer layout's height; see
                            // sizeDialog.
                            sizeDialog(groupDialog, groupListView, drawerLayout.getHeight() / 2);
                        }
                    }
                });
            }
        }
    }

    /**
     * Builds the drawer tags from feature flags. Every page tag is followed by a "line" divider,
     * and "" spacers separate sections. Mycameras, account and about are always present; the rest
     * depend on AppConfig and VIP support.
     */
    private void buildMenuItems() {
        menuItems.add("mycameras");
        menuItems.add("line");
        if (AppConfig.supportPublicCamera){
            menuItems.add("publiccamera");
            menuItems.add("line");
        }
        if(AppConfig.supportFavorites) {
            menuItems.add("myfavorites");
            menuItems.add("line");
        }
        if(AppConfig.supportFaceRecognition) {
            menuItems.add(""); //空行
            menuItems.add("line");

            menuItems.add("facerecognitionmanager");
            menuItems.add("line");
        }

        menuItems.add(""); //空行
        menuItems.add("line");

        menuItems.add("account");
        menuItems.add("line");

        if (UserSession.isVipSupported()){
            menuItems.add("vip_section");
            menuItems.add("line");
        }

        if (AppConfig.supportFacebook || AppConfig.supportOtherSocialNetwork) {
            menuItems.add("socialnetwork");
            menuItems.add("line");
        }

        menuItems.add(""); //空行
        menuItems.add("line");

        if(AppConfig.supportStore){
            menuItems.add("simplicam_store");
            menuItems.add("line");
            menuItems.add(""); //空行
            menuItems.add("line");
        }

        if(AppConfig.supportSystemNotice) {
            menuItems.add("hemu_system_notice");
            menuItems.add("line");
            menuItems.add("");
            menuItems.add("line");
        }

        if(AppConfig.supportFeedback){
            menuItems.add("feedback");
            menuItems.add("line");
        }

        menuItems.add("about");
        menuItems.add("line");
    }

    /**
     * All pages are created up front and kept in fields, so each menu tag always opens the same
     * instance. Only the camera list is added to the content area now.
     */
    private void initFragments() {
        fragmentManager = getSupportFragmentManager();

        FragmentTransaction transaction = fragmentManager.beginTransaction();

        cameraListFragment = new MyCamerasFragment();
        aboutFragment = new AboutFragment();
        accountFragment = new AccountFragment();
        socialNetworkFragment = new SocialNetworkFragment();
        faceManagerFragment = new FaceManagerFragment();
        storeFragment = new WebStoreFragment();
        vipFragment = new VipFragment();
        publicCameraFragment = new PublicCameraGridFragment();
        noticeFragment = new HemuSystemNoticeFragment();
        feedbackFragment = new FeedbackFragment();

        transaction.add(R.id.main_content, cameraListFragment);
        // Set right away rather than after the commit, because listeners read
        // currentFragment.getPageName() and the commit runs later.
        currentFragment = cameraListFragment;

        transaction.commit();
    }

    /**
     * Reads "RateTimestamp" from GeneralInfo: -1 means never seen, 0 means the prompt is turned
     * off, and any other value is the time of the last prompt.
     */
    private void checkRateApp() {
        if (AppConfig.supportRateApp) {
            int playServicesConnectionStatus = GooglePlayServicesUtil.isGooglePlayServicesAvailable(DrawerMainActivity.this);
            // Without Play services the whole check is skipped and the timestamp is left
            // untouched.
            if (playServicesConnectionStatus != ConnectionResult.SUCCESS) {
                Logger.debug(logTag, String.format("Connect Google play service failed: %s, skip to check rate app", playServicesConnectionStatus));
            } else {
                final PreferenceStore prefs = PreferenceStore.open(getApplicationContext(), "GeneralInfo");
                long rated = prefs.getLong("RateTimestamp", -1L);
                long now = System.currentTimeMillis();
                // On the first run the current time is only stored, so the first prompt can come
                // no sooner than the interval below.
                if (rated == -1) { // first showup
                    prefs.putLong("RateTimestamp", now).commit();
                } else if (rated != 0 && now - rated >= 2592000000L) {
                    DialogBuilder.newBuilder(DrawerMainActivity.this)
                            .setTitle(getString(R.string.rate_title, DeviceUtils.getAppName(getApplicationContext())))
                            .setMessage(R.string.rate_content)
                            .setPositiveButton(R.string.rate_now, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {
                                    // a timestamp of 0 stops further rate prompts
                                    prefs.putLong("RateTimestamp", 0L).commit();
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setData(Uri.parse("market://details?id=" + getPackageName()));
                                    startActivity(intent);
                                }
                            }).setNeutralButton(R.string.rate_later, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                        }
                    }).setNegativeButton(R.string.rate_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                        }
                    })
                            .create().show();
                    // The dialog is not modal in code, so this runs right after show(). Later and
                    // Cancel therefore restart the 30-day wait, while Rate now overwrites it with
                    // 0 when clicked.
                    prefs.putLong("RateTimestamp", now).commit();
                }
            }
        }
    }

    /**
     * Chooses the add-camera flow. China Mobile mode and the choose-type mode each start their own
     * screen and return early. Otherwise it passes account credentials to a setup screen chosen by
     * SDK type.
     */
    final void openAddCamera() {
        if (AppConfig.appMode == AppMode.ChinaMobile) {
            try {
                // The class is loaded by name, so a build without it only logs the missing class
                // and shows nothing.
                Intent intent = new Intent(this, Class.forName("com.cmcc.hemuyi.discovery.AddCameraActivity"));
                intent.putExtra("com.talmera.aws.qrcodeisforaddcamera", true);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_up_in, 0);
            } catch (ClassNotFoundException e) {
                Logger.debug(logTag, "Not found AddCameraActivity class");
            }
            return;
        }

        if (AppConfig.chooseAddCameraType) {
            Intent intent = new Intent(this, HemuAddCameraChooseTypeActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_up_in, 0);
            return;
        }

        // Only the last flow closes the drawer before leaving.
        if (drawerLayout.isDrawerOpen(drawerList)) {
            drawerLayout.closeDrawer(drawerList);
        }

        String userName;
        String password;
        String cloudToken;
        String unifiedId;
        // With no session email, the saved GeneralInfo credentials (empty strings if absent) are
        // used both to log in and as the extras below. Otherwise the live session values are
        // passed.
        if (TextUtils.isEmpty(UserSession.email)) {
            PreferenceStore prefs = PreferenceStore.open(getApplicationContext(), "GeneralInfo");
            userName = prefs.getString("com.talmera.aws.username", "");
            password = prefs.getString("com.talmera.aws.password", "");
            cloudToken = prefs.getString("com.talmera.aws.cloudtoken", "");
            unifiedId = prefs.getString("com.talmera.aws.unifiedID", "");
            UserSession.login(this, userName, password, cloudToken, unifiedId, null);
        } else {
            userName = UserSession.email;
            password = UserSession.password;
            cloudToken = UserSession.getToken();
            unifiedId = UserSession.unifiedId;
        }

        Intent intent = new Intent();
        // A getSdkType() of 2 selects the ad-hoc setup screen; any other value uses the device
        // setup screen.
        if (AppConfig.appMode.getSdkType() == 2) {
            intent.setClass(this, AdhocSetupActivity.class);
        } else {
            intent.setClass(this, DeviceSetupActivity.class);
            // When exactly one device model is supported, it is preselected so the setup screen
            // can skip asking for a type.
            if (DeviceModels.getSupportedTypes().length == 1) {
                intent.putExtra("com.talmera.aws.AddHeMuCameraType", DeviceModels.getSupportedTypes()[0]);
            }
        }
        intent.putExtra("com.talmera.aws.username", userName);
        intent.putExtra("com.talmera.aws.password", password);
        intent.putExtra("com.talmera.aws.cloudtoken", cloudToken);
        intent.putExtra("com.talmera.aws.unifiedID", unifiedId);
        intent.putExtra("com.talmera.aws.FromMain", true);

        startActivity(intent);
    }

    @Override
    public void onFragmentOpened(BaseSettingFragment fragment) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        if (fragment instanceof MyCamerasFragment) {
            if (AppConfig.showHelpButton) {
                findViewById(R.id.main_rl_help).setVisibility(View.VISIBLE);
            }
            appIconView.setVisibility(View.VISIBLE);
            titleView.setVisibility(View.GONE);
            if (AppConfig.supportCameraGroup) {
                appIconView.setVisibility(View.GONE);
                findViewById(R.id.main_ll_group_title).setVisibility(View.VISIBLE);
            }

        } else {
            findViewById(R.id.main_rl_help).setVisibility(View.GONE);
            appIconView.setVisibility(View.GONE);
            titleView.setVisibility(View.VISIBLE);
            // The title may be a string resource id or plain text. For example, "2131230720"
            // parses as an int and is shown as that resource, while "About" throws and is shown as
            // text.
            Object title = fragment.getTitle();
            try {
                titleView.setText(Integer.parseInt(String.valueOf(title)));
            } catch (Exception e) {
                titleView.setText(String.valueOf(title));
            }
            if (AppConfig.supportCameraGroup) {
                findViewById(R.id.main_ll_group_title).setVisibility(View.GONE);
            }
        }

        if (fragment instanceof AccountFragment) {
            logoutView.setVisibility(View.VISIBLE);
            if (AppConfig.supportRemoveAccount) {
                removeView.setVisibility(View.VISIBLE);
                removeDivider.setVisibility(View.VISIBLE);
            }
        } else {
            logoutView.setVisibility(View.GONE);
            removeView.setVisibility(View.GONE);
            removeDivider.setVisibility(View.GONE);
        }

        // The camera list is never removed, so going from it to another page stacks the new page
        // on top. Going from one settings page to another replaces the old one.
        boolean hide = currentFragment != null && !(currentFragment instanceof MyCamerasFragment);
        if (hide) {
            transaction.remove(currentFragment);
            // Closed with false, unlike the true used when the camera list is chosen in
            // selectMenuItem.
            currentFragment.close(DrawerMainActivity.this, false);
        }

        transaction.add(R.id.main_content, fragment);

        // The commit runs asynchronously, but currentFragment is updated at once so the next
        // callbacks see the new page.
        transaction.commit();

        currentFragment = fragment;
        updateAddCameraButton(currentFragment.getPageName());
    }

    @Override
    public void onFragmentClosed(BaseSettingFragment fragment) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        if (currentFragment instanceof MyCamerasFragment) {
            if (AppConfig.showHelpButton) {
                findViewById(R.id.main_rl_help).setVisibility(View.VISIBLE);
            }
            appIconView.setVisibility(View.VISIBLE);
            titleView.setVisibility(View.GONE);
            if (AppConfig.supportCameraGroup) {
                appIconView.setVisibility(View.GONE);
                findViewById(R.id.main_ll_group_title).setVisibility(View.VISIBLE);
            }

        } else {
            transaction.remove(currentFragment);

            transaction.commit();

            // The camera list was never removed, so nothing is added back; it shows again once the
            // page above it is gone.
            currentFragment = cameraListFragment;

            if (AppConfig.showHelpButton) {
                findViewById(R.id.main_rl_help).setVisibility(View.VISIBLE);
            }
            appIconView.setVisibility(View.GONE);
            titleView.setVisibility(View.VISIBLE);
            logoutView.setVisibility(View.GONE);
            ((BaseAdapter) drawerList.getAdapter()).notifyDataSetChanged();
            if (AppConfig.showHelpButton) {
                findViewById(R.id.main_rl_help).setVisibility(View.VISIBLE);
            }
            appIconView.setVisibility(View.VISIBLE);
            titleView.setVisibility(View.GONE);
            if (AppConfig.supportCameraGroup) {
                appIconView.setVisibility(View.GONE);
                findViewById(R.id.main_ll_group_title).setVisibility(View.VISIBLE);
            }
        }
        // Runs in both branches, so the multi-player button always matches the page now current.
        updateAddCameraButton(currentFragment.getPageName());
    }

    /**
     * Opens recorded videos in cloud mode as if started from the player, and takes the camera list
     * out of multi-select mode.
     */
    final void openFavorites() {
        Intent intent = new Intent();
        intent.putExtra("com.talmera.aws.src", "ArcSoftCloud");
        intent.putExtra("com.talmera.aws.iscloud", true);
        intent.putExtra("com.talmera.aws.fromplayer", true);
        intent.setClass(this, RecordedVideosWithModeActivityEx.class);
        startActivity(intent);
        cameraListFragment.setMultiSelect(false);
    }

    /**
     * Maps a drawer tag to its page and opens it. A tag equal to the current page's name, or one
     * with no branch (such as "" or "myfavorites"), opens nothing.
     */
    public void selectMenuItem(String page) {
        if (currentFragment == null || !page.equals(currentFragment.getPageName())) {
            if (page.equals("mycameras")) {
                // Choosing the camera list closes the current page with true, which leads back to
                // the camera list underneath.
                currentFragment.close(DrawerMainActivity.this, true);
            } else if (page.equals("myfavorites")) {
            } else if (page.equals("socialnetwork")) {
                socialNetworkFragment.open(this);
            } else if (page.equals("account")) {
                accountFragment.open(this);
            } else if (page.equals("latestnews") || page.equals("welcome")) {
            } else if (page.equals("about")) {
                aboutFragment.open(this);
            } else if (page.equals("facerecognitionmanager")) {
                // Opening the page clears its "new" flag first, so updateSettingsBackground can
                // drop the badge before the page shows.
                PreferenceStore prefs = PreferenceStore.open(getApplicationContext(), "GeneralInfo");
                prefs.putBoolean("com.talmera.aws.FaceRecognitionShowNew", false).commit();
                updateSettingsBackground();
                faceManagerFragment.open(this);
            } else if (page.equals("simplicam_store")) {
                storeFragment.open(this);

            } else if (page.equals("vip_section")) {
                // Entering the VIP section sets "HaveEnterVipSection", which clears the VIP part
                // of the settings badge.
                PreferenceStore prefs = PreferenceStore.open(getApplicationContext(), "GeneralInfo");
                prefs.putBoolean("HaveEnterVipSection",true).commit();
                updateSettingsBackground();
                vipFragment.open(this);
            } else if(page.equals("publiccamera")){
                publicCameraFragment.open(this);
            } else if(page.endsWith("hemu_system_notice")){
                noticeFragment.open(this);
            } else if(page.equals("feedback")){
                feedbackFragment.open(this);
            }
            ((BaseAdapter) drawerList.getAdapter()).notifyDataSetChanged();
        }
    }

    /**
     * Recomputes both "new" flags from GeneralInfo. Face recognition counts as new until its flag
     * is set false, and VIP until it has been entered; either one gives the badged style. Each
     * flag is read only when its feature is on, so a disabled feature keeps its field's previous
     * value.
     */
    private void updateSettingsBackground() {
        PreferenceStore prefs = PreferenceStore.open(getApplicationContext(), "GeneralInfo");
        if (AppConfig.supportFaceRecognition) {
            faceRecognitionNew = prefs.getBoolean("com.talmera.aws.FaceRecognitionShowNew", true);
        }
        if (UserSession.isVipSupported()) {
            vipSectionNew = !prefs.getBoolean("HaveEnterVipSection", false);
        }
        if (faceRecognitionNew || vipSectionNew) {
            settingsButton.setBackgroundResource(R.drawable.btn_settings_new_style);
        } else {
            settingsButton.setBackgroundResource(R.drawable.btn_settings_style);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = true;

        // Back closes an open drawer first, then lets the current page handle it, and only then
        // falls to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (drawerLayout.isDrawerOpen(drawerList)) {
                drawerLayout.closeDrawer(drawerList);
            } else if (currentFragment == null || !currentFragment.dispatchKeyEvent(keyCode, event)) {
                ret = super.onKeyDown(keyCode, event);
            }
        }

        // Keys other than back return true without reaching the default handler.
        return ret;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Add-camera results go to the camera list only while it is current; otherwise they are
        // dropped here.
        if (requestCode == ADD_CAMERA) {
            if (currentFragment instanceof MyCamerasFragment)
                ((MyCamerasFragment) currentFragment).onActivityResult(requestCode, resultCode, intent);
        } else if (requestCode == ADD_GROUP_REQUEST) {
            // The group screen may have added, renamed or deleted groups, so the popup's list is
            // loaded again.
            groups = CameraGroupLoader.loadGroupsFromLocal(getApplicationContext());
            groupDialogAdapter.notifyDataSetChanged();
            if (resultCode == RESULT_OK) {
                // A group returned from the group screen is looked up by id and becomes the shown
                // one, as when it is picked from the popup. An empty id changes nothing.
                String groupId = intent.getStringExtra("groupId");
                if (!TextUtils.isEmpty(groupId)) {
                    CameraGroup group = GroupDbHelper.findGroup(getContentResolver(), groupId);
                    // A missing group is stored as "" and shown as all cameras, since showGroup
                    // treats null as all cameras.
                    groupToggle.setTag(group != null ? groupId : "");
                    PreferenceStore.open(getApplicationContext(), "GeneralInfo")
                            .putString("GroupId", group != null ? groupId : "").commit();
                    showGroup(group);
                }
            }
        }
        // Facebook results are forwarded for every request code when Facebook is supported and
        // its callback manager has been made.
        if (AppConfig.supportFacebook && FacebookShare.getInstance().getCallbackManager() != null) {
            FacebookShare.getInstance().getCallbackManager().onActivityResult(requestCode, resultCode, intent);
        }
        // super still runs for every request code after the handling above.
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // super is not called, so no instance state is saved
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (PermissionUtils.allGranted(grantResults)) {//已经授权

        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Writes the first-show flag to GeneralInfo; if the store cannot be opened, nothing is
     * written.
     */
    private void saveFirstShow(Context context, boolean bShown){
        PreferenceStore prefs = PreferenceStore.open(context, "GeneralInfo");
        if (prefs != null) {
            prefs.putBoolean("com.talmera.aws.FirstShow",bShown);
            prefs.commit();
        }
    }

    /**
     * 合并分组: 更新已有分组, 添加新分组, 删除新列表中不存在的分组
     @param incomming 	新的grouplist
     */
    private void mergeGroups(List<CameraGroup> incomming) {
        for (CameraGroup g1 : incomming) {
            boolean exist = false;
            for (CameraGroup g2 : groups) {
                if (g1.getGroupId().equalsIgnoreCase(g2.getGroupId())) {
                    g2.setName(g1.getName());
                    g2.setDetails(g1.getDetailJson());
                    exist = true;
                    break;
                }
            }
            if (!exist) {
                groups.add(g1);
            }
        }
        // 删除新列表中已不存在的分组
        if (groups.size() != incomming.size()) {
            List<CameraGroup> remove = new ArrayList<>();
            for (CameraGroup local : groups) {
                boolean findInRemote = false;
                for (CameraGroup remote : incomming) {
                    if (remote.getGroupId().equalsIgnoreCase(local.getGroupId())) {
                        findInRemote = true;
                        break;
                    }
                }
                if (!findInRemote)
                    remove.add(local);
            }
            groups.removeAll(remove);
        }
    }

    /**
     * Opens the group screen in the given mode (add or show). Its result returns under
     * ADD_GROUP_REQUEST.
     */
    private void openGroupOperation(String operationType) {
        Intent intent = new Intent();
        intent.putExtra("groupOperationType", operationType);
        intent.setClass(this, CameraGroupActivity.class);
        startActivityForResult(intent, ADD_GROUP_REQUEST);
    }

    /**
     * 计算listView的高度
     */
    private int measureListHeight(ListView listView) {
        // Builds every row fresh through getView and measures it with no size limit, then sums the
        // heights. A null or empty adapter gives 0.
        int count = 0;
        ListAdapter adapter = listView.getAdapter();
        if (adapter != null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                View listItem = adapter.getView(i, null, listView);
                listItem.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                count += listItem.getMeasuredHeight();
            }
        }
        return count;
    }

    /**
     * 设置分组弹出dialog所有属性,高度,宽度,位置
     */
    private void sizeDialog(Dialog dlg, ListView lv, int adjust) {
        // Anchors the popup to the top of the window, just below the top bar, then fixes the list
        // height and content size before showing.
        Window window = dlg.getWindow();
        WindowManager.LayoutParams mparams = window.getAttributes();
        window.setGravity(Gravity.TOP);
        View v = findViewById(R.id.main_rl_top_bar);
        // The y offset is the top bar's height, so the popup opens under the bar and does not
        // cover it.
        mparams.y = v.getHeight();
        window.setAttributes(mparams);

        ViewGroup.LayoutParams lvps = lv.getLayoutParams();
        int listHeight = measureListHeight(lv);
        int realHeight = adjust;
        // The list is capped at adjust. For example, with adjust 600, rows totalling 900 give a
        // list 600 tall that scrolls, while rows totalling 400 keep wrap-content.
        if (listHeight > adjust) {
            lvps.height = realHeight;
        } else {
            // -2 is ViewGroup.LayoutParams.WRAP_CONTENT.
            lvps.height = -2;
        }
        lv.setLayoutParams(lvps);
        // dlg内容视图大小
        dlg.setContentView(groupDialogView,
                new RelativeLayout.LayoutParams(800, -2));

    }

    /**
     * Shows the multi-player button only on the camera list page, when the camera list holds more
     * than one camera and multi-player and AVC hardware decoding are available.
     */
    private void updateAddCameraButton(String menu) {
        if (multiPlayerView == null) {
            return;
        }
        // For example, on "mycameras" with 2 cameras the button shows; with 1 camera, or on
        // "about", it is hidden.
        if (AppConfig.supportMultiPlayer && "mycameras".equalsIgnoreCase(menu) && cameraListFragment != null
                && cameraListFragment.getCameraCount() > 1 && CodecSupport.isAvcHardwareDecodeSupported()) {
            multiPlayerView.setVisibility(View.VISIBLE);
        } else {
            multiPlayerView.setVisibility(View.GONE);
        }
    }

    /**
     * greenrobot EventBus calls this method on the main thread for each TaggedInt posted, so view
     * updates are allowed here.
     */
    public void onEventMainThread(TaggedInt event) {
        switch (event.getValue()) {
            // Value 2 re-checks the multi-player button for the current page.
            case 2:
                updateAddCameraButton(currentFragment.getPageName());
                break;
            // Value 3 shows the group whose id is saved by CameraGroupLoader, or all cameras if
            // that group is not found.
            case 3:
                String groupId = CameraGroupLoader.getSavedGroupId(getApplicationContext());
                showGroup(GroupDbHelper.findGroup(getContentResolver(), groupId));
                break;
        }
    }

    /**
     * Updates the group toggle and camera list filter. A null group means all cameras and clears
     * the search query. A real group is applied only if its id matches the toggle's tag, so
     * callers set the tag first.
     */
    private void showGroup(CameraGroup group) {
        if (group == null) {
            String allCamera = getString(R.string.hemu_group_dialog_all_camera);
            groupToggle.setText(allCamera);
            groupToggle.setChecked(false);
            if (cameraListFragment != null)
                cameraListFragment.setSearchQuery("");
        } else if (group.getGroupId().equals(groupToggle.getTag())) {
            // A non-null group with a different id leaves the toggle and list as they were.
            // Otherwise the toggle shows the group's name and the camera list receives the group
            // id as its search query.
            String groupName = group.getName();
            groupToggle.setText(groupName);
            groupToggle.setChecked(false);
            if (cameraListFragment != null)
                cameraListFragment.setSearchQuery(group.getGroupId());
        }
    }

}
