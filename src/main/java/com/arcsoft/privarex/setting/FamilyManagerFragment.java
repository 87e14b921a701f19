/*
 * Lists, adds and removes the people a camera is shared with, and shows the dialogs around those
 * actions. onCreate resolves the camera from the arguments and starts a background fetch, and that
 * fetch builds the list on its first completion. Share, batch share and delete each run a
 * background request, then update the shared shareUsers list and the adapter on the UI thread. The
 * adapter's selectedPosition doubles as delete-mode state: -1 means normal mode, and any index
 * means delete mode. The back key and the title unwind an open add view, then delete mode, then
 * leave the screen, in that order.
 */
package com.arcsoft.privarex.setting;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talmera.aws.R;
import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.AppKeyManager;
import com.arcsoft.privarex.AppMode;
import com.arcsoft.privarex.IPCamApplication;
import com.arcsoft.privarex.account.UserSession;
import com.arcsoft.privarex.camera.CameraManager;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.purchase.PurchaseManager;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.utils.PreferenceStore;
import com.arcsoft.esd.LeCam;
import com.arcsoft.esd.Ret_PrivateShareList;
import com.arcsoft.esd.ShareDeviceInfo;
import com.arcsoft.esd.ShareDeviceUserInfo;
import com.arcsoft.ipcameratablet.DialogUtils;
import com.arcsoft.share.SharePlatform;
import com.arcsoft.share.ShareHelper;
import com.arcsoft.share.wechat.PlatformShareHelper;
import com.arcsoft.share.action.ShareContext;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class FamilyManagerFragment extends BaseSettingFragment
{
  /**
   * Created lazily by setupListView, so it stays null until the first fetch of share users
   * completes.
   */
  ListView listView;
  /**
   * Reads its data through this fragment; selectedPosition >= 0 marks delete mode and the row to
   * delete.
   */
  ShareUserAdapter adapter;
  private View rootView;
  private RelativeLayout containerLayout;
  /**
   * Overlay added on top of containerLayout while the user is entering an account or picking
   * contacts; null when it is not shown.
   */
  private AddFamilyView addFamilyView;
  private View deleteButton;
  private TextView titleView;
  /**
   * Resolved in onCreate from the source-id argument; bindViews and every request read it without
   * a null check, so the argument must match a camera.
   */
  CameraInfo cameraInfo = null;
  /**
   * Assigned only by the two-argument constructor; the no-argument constructor leaves it null, yet
   * dialogs, preferences and toasts all read it.
   */
  Activity activity;
  /**
   * Holds the current share entries; replaced wholesale after each fetch, and appended to by the
   * share tasks on success.
   */
  ArrayList<ShareDeviceUserInfo> shareUsers = new ArrayList<ShareDeviceUserInfo>();
  /**
   * Numbers from the current contact batch that passed every check; the warning dialog's OK
   * callback and shareToEmails read it later, so it must not be cleared before then.
   */
  ArrayList<String> pendingEmails = new ArrayList<String>();
  private ProgressDialog progressDialog;
  Dialog warningDialog;
  Dialog shareDialog;
  /**
   * Callbacks from the add view; the add view never sends requests itself, only these handlers do.
   */
  private ShareEventListener addListener = new ShareEventListener()
  {
    @Override
    public void onAccountEntered(String account)
    {
      // Compared case-insensitively against the stored login account, so sharing to your own
      // account is refused before any network call; an empty stored value matches only an empty
      // input.
      String loginAccount = PreferenceStore.open(FamilyManagerFragment.this.activity, "GeneralInfo").getString("com.talmera.aws.LoginWith", "");
      if (loginAccount.equalsIgnoreCase(account))
      {
        showErrorDialog(FamilyManagerFragment.this.activity.getString(R.string.setting_familyManger_add_failed_same_account));
        return;
      }
      // Linear search with exact, case-sensitive equals; the request is sent only after every
      // existing entry has been checked without a match.
      for (int i = 0; ; i++)
      {
        if (i >= FamilyManagerFragment.this.shareUsers.size())
        {
          shareToEmail(account);
          FamilyManagerFragment.this.adapter.notifyDataSetChanged();
          FamilyManagerFragment.this.listView.invalidate();
          return;
        }
        if (FamilyManagerFragment.this.shareUsers.get(i).userEmail.equals(account))
        {
          Toast.makeText(FamilyManagerFragment.this.activity, FamilyManagerFragment.this.activity.getString(R.string.setting_familyManger_has_shared) + account, Toast.LENGTH_SHORT).show();
          return;
        }
      }
    }
    
    @Override
    public void onClose()
    {
      DeviceUtils.hideKeyboard(FamilyManagerFragment.this.activity, FamilyManagerFragment.this.activity.getWindow().getCurrentFocus());
      FamilyManagerFragment.this.hideAddFamilyView();
      FamilyManagerFragment.this.updateViewState();
    }
    
    @Override
    public void onContactsSelected(ArrayList<ContactEntry> contactList)
    {
      // Each message is put into one of four buckets, so the combined warning lists empty,
      // invalid, duplicate and already-shared entries in that order.
      String emptyMessages = "";
      String invalidMessages = "";
      String duplicatedMessages = "";
      String sharedMessages = "";
      
      // Cleared rather than replaced, so the same list object carries the accepted numbers into
      // the warning callback below.
      if (FamilyManagerFragment.this.pendingEmails != null) {
        FamilyManagerFragment.this.pendingEmails.clear();
      } else {
        FamilyManagerFragment.this.pendingEmails = new ArrayList<String>();
      }
      for (ContactEntry entity : contactList)
      {
        // All whitespace is stripped first, so "138 1234 5678" becomes "13812345678" before it is
        // validated and compared.
        String number = entity.getNumber().replaceAll("\\s+", "");
        // Checks run in order and the first one that fails decides the bucket; a number is checked
        // for duplicates only within this batch, before it is checked against existing shares.
        if (TextUtils.isEmpty(number))
          emptyMessages = emptyMessages + getString(R.string.hemu_share_address_empty_msg, new Object[] { entity.getName(), entity.getNumber() }) + "\n";
        else if (!isValidPhone(number))
          invalidMessages = invalidMessages + getString(R.string.hemu_share_address_invalid_msg, new Object[] { entity.getName(), entity.getNumber()}) + "\n";
        else if (FamilyManagerFragment.this.pendingEmails.contains(number))
          duplicatedMessages = duplicatedMessages + getString(R.string.hemu_share_address_duplicated_msg, new Object[] { entity.getName(), entity.getNumber()}) + "\n";
        else if (isAlreadyShared(number))
          sharedMessages = sharedMessages + getString(R.string.hemu_share_address_already_shared_msg, new Object[] { number }) + "\n";
        else
          FamilyManagerFragment.this.pendingEmails.add(number);
      }
      String allMessages = emptyMessages + invalidMessages + duplicatedMessages + sharedMessages;
      // Every message ends in a newline, so stripping whitespace leaves text only when at least
      // one entry was rejected.
      if (!TextUtils.isEmpty(allMessages.replaceAll("\\s+", "")))
      {
        Resources resources = FamilyManagerFragment.this.getResources();
        String title = resources.getString(R.string.heads_up);
        // When entries were rejected, the valid numbers are sent only after the user presses OK on
        // the warning.
        FamilyManagerFragment.this.showWarningDialog(title, allMessages, new Refreshable() {
          @Override
          public void refresh()
          {
            // If every contact was rejected, OK just closes the dialog and no request is made.
            if ( (FamilyManagerFragment.this.pendingEmails == null) || FamilyManagerFragment.this.pendingEmails.isEmpty() )
              return;
            shareToEmails(FamilyManagerFragment.this.pendingEmails);
          }
        });
      }
      else
      {
        // With nothing rejected and nothing accepted (an empty selection), nothing is sent.
        if ((FamilyManagerFragment.this.pendingEmails == null) || FamilyManagerFragment.this.pendingEmails.isEmpty())
          return;
        shareToEmails(FamilyManagerFragment.this.pendingEmails);
      }
    }
    
    // Exact string match against userEmail, which holds the mobile number for entries added
    // through the batch share.
    private boolean isAlreadyShared(String number)
    {
      boolean exist = false;
      for (int i = 0; ; i++)
      {
        if (i >= FamilyManagerFragment.this.shareUsers.size())
          return exist;
        if (FamilyManagerFragment.this.shareUsers.get(i).userEmail.equals(number))
        {
          exist = true;
          return exist;
        }
      }
    }
    
    private boolean isValidPhone(String number)
    {
      // Requires exactly 11 digits, a leading 1 and a second digit from 3 to 8: "13812345678"
      // passes, while "12812345678" and "1381234567" fail.
      return Pattern.compile("^[1][3-8]\\d{9}$").matcher(number).matches();
    }
  };

  public FamilyManagerFragment()
  {
  }

  /**
   * Keeps the hosting activity so later callbacks can reach it.
   */
  public FamilyManagerFragment(SettingHost host, FragmentActivity fragmentActivity)
  {
    super(host, fragmentActivity);
    this.activity = fragmentActivity;
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    // The shared-camera fallback applies only in HemuPro mode; in other modes an unknown id leaves
    // cameraInfo null.
    Bundle arguments = getArguments();
    if (arguments != null)
    {
      this.cameraInfo=CameraManager.getInstance().findCameraById(arguments.getString("com.talmera.aws.src"));
      if (this.cameraInfo == null && AppConfig.appMode == AppMode.HemuPro)
        this.cameraInfo = CameraManager.getInstance().findSharedCameraById(arguments.getString("com.talmera.aws.src"));
    }
    // Starts the fetch before super.onCreate; the list view is built when that fetch finishes, not
    // in onCreateView.
    loadInitialData();
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    // Inflated without a parent, so the layout's root layout params are not applied here.
    this.rootView = inflater.inflate(R.layout.camera_setting_family_manger, null);
    bindViews();
    return this.rootView;
  }

  private void loadInitialData()
  {
    refreshShareUsers(true);
  }

  private void bindViews()
  {
    this.containerLayout = ((RelativeLayout)this.rootView.findViewById(R.id.cameraSetting_familyManger_container));
    this.titleView = ((TextView)this.rootView.findViewById(R.id.cameraSetting_familyManger_title));
    this.titleView.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        FamilyManagerFragment.this.handleBackPressed();
      }
    });
    View bottomView = this.rootView.findViewById(R.id.cameraSetting_familyManger_linearLayout_bottom);
    bottomView.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        // Tapping add while a row is selected first clears delete mode, so the add view never
        // opens over a selection.
        if (isDeleteMode())
          exitDeleteMode();
        FamilyManagerFragment.this.showAddFamilyView();
      }
    });
    TextView tipsView = (TextView)this.rootView.findViewById(R.id.share_tv_to_tips);
    tipsView.setText(getString(R.string.setting_share_to, new Object[] { this.cameraInfo.getDisplayName() }));
    this.deleteButton = this.rootView.findViewById(R.id.share_iv_delete);
    this.deleteButton.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        IPCamApplication.getTracker().logEvent("1_Settings_DeletePrivateShare");
        // Does nothing unless delete mode is on and the selected index still maps to a user.
        if ((FamilyManagerFragment.this.adapter.selectedPosition < 0) || (FamilyManagerFragment.this.adapter.getUserAt(FamilyManagerFragment.this.adapter.selectedPosition) == null))
          return;
        FamilyManagerFragment.this.deleteShareUser(FamilyManagerFragment.this.adapter.selectedPosition);
      }
    });
  }

  /**
   * showLoading decides both whether the spinner is shown and whether this task dismisses it; the
   * copy in me exists so the anonymous task can read it.
   */
  private void refreshShareUsers(boolean showLoading)
  {
    final boolean me = showLoading;
    if (showLoading)
      showProgress();
    new AsyncTask<Void, Void, Void>(){
        private ArrayList<ShareDeviceUserInfo> fetched;

        @Override
        protected Void doInBackground(Void[] params)
        {
          Ret_PrivateShareList shareList = LeCam.GetPrivateShareList(UserSession.getUserId(), FamilyManagerFragment.this.cameraInfo.getSrcId());
          // If the server returns no list, fetched stays null and the previous shareUsers is kept
          // unchanged.
          if (shareList.shareUserList != null)
          {
            this.fetched = new ArrayList<ShareDeviceUserInfo>(shareList.shareUserList.length);
            ShareDeviceUserInfo[] users = shareList.shareUserList;
            int count = users.length;
            for (int j = 0; ; j++)
            {
              if (j >= count)
                break;
              ShareDeviceUserInfo userInfo = users[j];
              this.fetched.add(userInfo);
            }
          }
          return null;
        }

        @Override
        protected void onPostExecute(Void unused)
        {
          if (this.fetched != null)
          {
            if (FamilyManagerFragment.this.shareUsers != null)
            {
              FamilyManagerFragment.this.shareUsers.clear();
              // The old list is cleared and then replaced by the new one, so the adapter must read
              // shareUsers through the fragment rather than hold the old list.
              FamilyManagerFragment.this.shareUsers = null;
            }
            FamilyManagerFragment.this.shareUsers = this.fetched;
            if (FamilyManagerFragment.this.adapter != null)
              FamilyManagerFragment.this.adapter.notifyDataSetChanged();
          }
          // The first-time tip is checked after every fetch that finds at least one user, until
          // its flag is saved.
          if (FamilyManagerFragment.this.shareUsers.size() > 0)
            FamilyManagerFragment.this.showFirstTimeTip();
          // Runs after every fetch, but builds the list only once because of its own null guard.
          FamilyManagerFragment.this.setupListView();
          if (me)
            FamilyManagerFragment.this.dismissProgress();
        }
      }.execute(new Void[0]);
  }

  final void setupListView()
  {
    // Guard: the list view, adapter and click listeners are created only on the first call.
    if (this.listView != null)
      return;
    this.listView = ((ListView)this.rootView.findViewById(R.id.cameraSetting_familyManger_familyMemberList));
    if (this.adapter == null)
      this.adapter = new ShareUserAdapter(this);
    this.listView.setAdapter(this.adapter);
    this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
    {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id)
      {
        // A plain tap only moves the selection while delete mode is already on; outside delete
        // mode taps are ignored.
        if (FamilyManagerFragment.this.adapter.selectedPosition < 0)
          return;
        FamilyManagerFragment.this.adapter.selectedPosition = position;
        FamilyManagerFragment.this.adapter.notifyDataSetChanged();
      }
    });
    this.listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
    {
      @Override
      public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
      {
        // A long press selects the row and enters delete mode; enterDeleteMode then turns off long
        // press so it cannot fire again.
        FamilyManagerFragment.this.adapter.selectedPosition = position;
        FamilyManagerFragment.this.enterDeleteMode();
        return true;
      }
    });
    updateViewState();
    this.rootView.findViewById(R.id.cameraSetting_familyManger_linearLayout_bottom).setVisibility(View.VISIBLE);
  }

  final void updateViewState()
  {
    // Only these modes restyle the screen; in any other mode this method does nothing.
    if (AppConfig.appMode == AppMode.CloseliuCloud || AppConfig.appMode == AppMode.ChangXing || AppConfig.isEyePlus || AppConfig.appMode == AppMode.PuJiangHuaShu || AppConfig.appMode==AppMode.PrivarexAli)
    {
      getActivity().findViewById(R.id.share_tv_to_divider).setVisibility(View.GONE);
      this.listView.setBackgroundColor(getResources().getColor(R.color.main_bg));
      this.listView.setVisibility(View.VISIBLE);
      TextView tipsView = (TextView)this.rootView.findViewById(R.id.share_tv_to_tips);
      View bottomView = this.rootView.findViewById(R.id.cameraSetting_familyManger_linearLayout_bottom);
      ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)bottomView.getLayoutParams();
      // Density is truncated before multiplying, so a density of 2.75 gives 2 * 15 = 30 px, not
      // 41.
      layoutParams.leftMargin = ((int)DeviceUtils.getDensity((Context)getActivity()) * 15);
      layoutParams.rightMargin = ((int)DeviceUtils.getDensity((Context)getActivity()) * 15);
      layoutParams.bottomMargin = ((int)DeviceUtils.getDensity((Context)getActivity()) * 15);
      bottomView.setLayoutParams(layoutParams);
      TextView addButton = (TextView)bottomView.findViewById(R.id.cameraSetting_familyManger_btn_add);
      addButton.setText(getString(R.string.setting_btn_add_family_xunpuyi));
      // An empty share list hides the list and shows the empty-state text instead of the camera
      // name.
      if (this.shareUsers.size() == 0)
      {
        tipsView.setText(getString(R.string.setting_share_to_empty));
        this.listView.setVisibility(View.GONE);
        return;
      }
      tipsView.setText(getString(R.string.setting_share_to, new Object[] { this.cameraInfo.getDisplayName() }));
      this.listView.setVisibility(View.VISIBLE);
      return;
    }
  }

  final void enterDeleteMode()
  {
    // Selection is already set by the caller; this only switches the UI into delete mode.
    this.listView.setLongClickable(false);
    this.adapter.notifyDataSetChanged();
    this.deleteButton.setVisibility(View.VISIBLE);
    updateViewState();
  }

  final void exitDeleteMode()
  {
    // Resetting the position to -1 is what ends delete mode, since isDeleteMode tests
    // selectedPosition >= 0.
    this.adapter.selectedPosition = -1;
    this.listView.setLongClickable(true);
    this.deleteButton.setVisibility(View.GONE);
    this.adapter.notifyDataSetChanged();
    updateViewState();
  }

  final boolean isDeleteMode()
  {
    return this.adapter.selectedPosition >= 0;
  }

  /**
   * Shares the camera with one account; on success the account is shown as an invite code in the
   * follow-up dialog.
   */
  private void shareToEmail(final String email)
  {
    showProgress();
    
    final String accountId = UserSession.getUserId();
    final String srcId = cameraInfo.getSrcId();
    new AsyncTask<Void, Void, Void>()
    {
      private int result = -1;

      @Override
      protected Void doInBackground(Void[] params)
      {
        // Runs off the UI thread; a null reply counts as failure, and success appends a new entry
        // built from the reply and the entered account.
        ShareDeviceInfo shareInfo = PurchaseManager.privateShareDevice(accountId, srcId, email);
        if (shareInfo == null)
        {
          this.result = -1;
        }
        else
        {
          this.result = 0;
          ShareDeviceUserInfo userInfo = new ShareDeviceUserInfo();
          userInfo.deviceId = shareInfo.deviceId;
          userInfo.deviceName = shareInfo.deviceName;
          userInfo.shareId = shareInfo.shareId;
          userInfo.userEmail = email;
          FamilyManagerFragment.this.shareUsers.add(userInfo);
        }
        return null;
      }

      @Override
      protected void onPostExecute(Void unused)
      {
        if (this.result == 0)
        {
          FamilyManagerFragment.this.adapter.notifyDataSetChanged();
          FamilyManagerFragment.this.listView.invalidate();
          FamilyManagerFragment.this.hideAddFamilyView();
          FamilyManagerFragment.this.updateViewState();
        }
        else
        {
          // The failure message is formatted with the signed-in user's email, not the address that
          // was entered.
          FamilyManagerFragment.this.showErrorDialog(FamilyManagerFragment.this.getString(R.string.setting_familyManger_add_failed_2, new Object[] { UserSession.email }));
          FamilyManagerFragment.this.listView.setVisibility(View.GONE);
        }
        FamilyManagerFragment.this.dismissProgress();
        // The full list is fetched again after success or failure, replacing the locally appended
        // entry with the server's list.
        FamilyManagerFragment.this.refreshShareUsers(true);
        if (this.result == 0)
          FamilyManagerFragment.this.showShareInviteDialog(email);
      }
    }
  .execute(new Void[0]);
  }

  /**
   * Sends every accepted number in one batch request; it reads the pendingEmails field rather than
   * the numbers argument, though both callers pass that field.
   */
  private void shareToEmails(ArrayList<String> numbers)
  {
    showProgress();
    
    final String accountId = UserSession.getUserId();
    final String srcId = cameraInfo.getSrcId();
    new AsyncTask<Void, Void, Void>()
    {
      private int result = -1;

      @Override
      protected Void doInBackground(Void[] params)
      {
        // Join the pending numbers into one comma separated list
        String joined = "";
        // Joins with commas and appends the last element outside the loop: ["a","b","c"] gives
        // "a,b,c"; callers only call this with a non-empty list, which the last-element step
        // needs.
        for (int i = 0; i < FamilyManagerFragment.this.pendingEmails.size() - 1; i++)
        {
          joined = joined + FamilyManagerFragment.this.pendingEmails.get(i) + ",";
        }
        joined = joined + FamilyManagerFragment.this.pendingEmails.get(-1 + FamilyManagerFragment.this.pendingEmails.size());
        ShareDeviceInfo[] shareInfos = PurchaseManager.privateShareDeviceBatch(accountId, srcId, joined);
        // A null reply fails the whole batch; otherwise any reply, even one where every entry has
        // an error, counts as success.
        if (shareInfos == null)
        {
          this.result = -1;
          return null;
        }
        this.result = 0;
        int count = shareInfos.length;
        for (int i = 0; ; i++)
        {
          if (i >= count)
            break;
          ShareDeviceInfo shareInfo = shareInfos[i];
          // Entries with a nonzero errorCode are skipped, so only numbers the server accepted are
          // added.
          if (shareInfo.errorCode != 0)
            continue;
          ShareDeviceUserInfo userInfo = new ShareDeviceUserInfo();
          userInfo.deviceId = shareInfo.deviceId;
          userInfo.deviceName = shareInfo.deviceName;
          userInfo.shareId = shareInfo.shareId;
          // The batch reply identifies users by mobile number, stored in the same userEmail field
          // used elsewhere for lookups.
          userInfo.userEmail = shareInfo.mobile;
          FamilyManagerFragment.this.shareUsers.add(userInfo);
        }
        return null;
      }

      @Override
      protected void onPostExecute(Void unused)
      {
        if (this.result == 0)
        {
          FamilyManagerFragment.this.adapter.notifyDataSetChanged();
          FamilyManagerFragment.this.listView.invalidate();
          FamilyManagerFragment.this.hideAddFamilyView();
        }
        else
        {
          FamilyManagerFragment.this.showErrorDialog(FamilyManagerFragment.this.getString(R.string.setting_familyManger_add_failed_2, new Object[] { UserSession.email }));
        }
        FamilyManagerFragment.this.dismissProgress();
        FamilyManagerFragment.this.updateViewState();
        FamilyManagerFragment.this.refreshShareUsers(true);
        if (this.result == 0)
          FamilyManagerFragment.this.showShareInviteDialog("");
      }
    }
  .execute(new Void[0]);
  }

  final void showErrorDialog(String message)
  {
    DialogUtils.showAlert(this.activity, getString(R.string.uh_oh),message,null);
  }

  /**
   * Cancels the share at the given list position and then leaves delete mode.
   */
  private void deleteShareUser(final int position)
  {
    showProgress();
    // The ids are read before the task starts, so the request targets this row even if the list
    // changes in the meantime.
    final String deviceId = this.shareUsers.get(position).deviceId;
    final String shareId = this.shareUsers.get(position).shareId;
    new AsyncTask<Void, Void, Void>()
    {
      private boolean success = false;

      @Override
      protected Void doInBackground(Void[] params)
      {
        // The meaning of the final argument is defined by PurchaseManager.cancelShare.
        this.success = PurchaseManager.cancelShare(deviceId, shareId, 5);
        return null;
      }

      @Override
      protected void onPostExecute(Void unused)
      {
        FamilyManagerFragment.this.dismissProgress();
        // On failure only a toast is shown, and delete mode and the selection stay as they were so
        // the user can retry.
        if (!this.success)
        {
          DeviceUtils.showToast(FamilyManagerFragment.this.getActivity(), R.string.setting_shareCancelFailed);
          return;
        }
        // The row is removed by position; the list has not been refreshed between the tap and this
        // point.
        FamilyManagerFragment.this.shareUsers.remove(position);
        FamilyManagerFragment.this.adapter.notifyDataSetChanged();
        FamilyManagerFragment.this.listView.invalidate();
        FamilyManagerFragment.this.exitDeleteMode();
      }
    }
  .execute(new Void[0]);
  }

  final void showAddFamilyView()
  {
    // Any earlier add view is released first, so at most one is kept and a stale one is not
    // reused.
    if (addFamilyView != null)
    {
      this.addFamilyView.release();
      this.addFamilyView = null;
    }
    if (this.containerLayout != null)
    {
      // Filled to the container size and placed on top; the bottom bar and the list are hidden so
      // only the add view is visible.
      this.addFamilyView = new AddFamilyView(getActivity(), this.activity, this.addListener);
      this.addFamilyView.init();
      ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
      this.containerLayout.addView(this.addFamilyView, layoutParams);
      View bottomView = getActivity().findViewById(R.id.cameraSetting_familyManger_linearLayout_bottom);
      if (bottomView != null)
      {
        bottomView.setVisibility(View.GONE);
        this.listView.setVisibility(View.GONE);
      }
    }
  }

  final void hideAddFamilyView()
  {
    // Acts only when the add view is actually attached to the container, so calling it again is
    // harmless.
    if ((this.addFamilyView != null) && (this.containerLayout != null) && (this.containerLayout.indexOfChild(this.addFamilyView) != -1))
    {
      this.containerLayout.removeView(this.addFamilyView);
      this.addFamilyView.release();
      this.addFamilyView = null;
      View bottomView = getActivity().findViewById(R.id.cameraSetting_familyManger_linearLayout_bottom);
      if (bottomView != null)
      {
        bottomView.setVisibility(View.VISIBLE);
        this.listView.setVisibility(View.VISIBLE);
      }
    }
  }

  @Override
  protected void showProgress()
  {
    // Created once, with cancel turned off after creation; because dismissProgress nulls the
    // field, each showProgress after a dismiss builds a new dialog.
    if (this.progressDialog == null)
    {
      this.progressDialog = ProgressDialog.show(getActivity(), null, getString(R.string.connecting_message), true, true);
      this.progressDialog.setCancelable(false);
      this.progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.loading_anim_large));
      return;
    }
    this.progressDialog.show();
  }

  @Override
  protected void dismissProgress()
  {
    // Any exception from dismiss is printed and ignored; in that case the field is not cleared.
    try
    {
      if (this.progressDialog != null)
      {
        this.progressDialog.dismiss();
        this.progressDialog = null;
      }
    }
    catch (Exception exception)
    {
      exception.printStackTrace();
    }
  }

  /**
   * The code is the invite value formatted into the share link; one invite dialog is kept at a
   * time, and any earlier one is dismissed.
   */
  final void showShareInviteDialog(final String code)
  {
    if (this.shareDialog != null)
    {
      this.shareDialog.dismiss();
      this.shareDialog = null;
    }
    // Equivalent to Context.LAYOUT_INFLATER_SERVICE.
    LayoutInflater inflater = (LayoutInflater)this.activity.getSystemService("layout_inflater");
    View dialogView = inflater.inflate(R.layout.xunpuyi_add_family_member_warnning_dialog, null);
    this.shareDialog = new Dialog(this.activity, R.style.CustomDialog);
    this.shareDialog.setContentView(dialogView);
    this.shareDialog.show();
    ShareContext shareContext = new AppKeyManager(this.activity).get("weixin");
    // The share helper is configured only when a share key for this platform exists; otherwise the
    // dialog still opens.
    if (shareContext != null)
    {
      PlatformShareHelper.getInstance(this.activity);
      PlatformShareHelper.setAppConfig(shareContext);
      ShareHelper.getInstance(this.activity).isInstalled(SharePlatform.WeiXin);
    }
    TextView messageView = (TextView)dialogView.findViewById(R.id.xunpuyi_add_family_member_warning_tv_message);
    messageView.setText(this.activity.getString(R.string.setting_share_to_add_page_xunpuyi_content, new Object[] { AppConfig.appMode.getAppName(this.activity) }));
    TextView tellButton = (TextView)dialogView.findViewById(R.id.xunpuyi_add_family_member_warning_btn_tell);
    tellButton.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        String inviteCode = code;
        String url;
        // The mode picks the link template: ChinaMobile uses a fixed link without the code, the
        // other branches put the code into the template, and any mode not listed falls back to the
        // CloseliuCloud template.
        if (AppConfig.appMode == AppMode.ChinaMobile)
          url = getResources().getString(R.string.setting_share_to_add_page_hemu_url);
        else if(AppConfig.appMode == AppMode.PrivarexAli)
          url = String.format(getResources().getString(R.string.setting_share_to_add_page_privarex_ali_url), new Object[] { inviteCode });
        else if(AppConfig.appMode == AppMode.CloseliuCloud)
          url = String.format(getResources().getString(R.string.setting_share_to_add_page_xunpuyi_url), new Object[] { inviteCode });
        else if(AppConfig.isEyePlus)
          url = String.format(getResources().getString(R.string.setting_share_to_add_page_eye_plus_url), new Object[] { inviteCode });
        else if(AppConfig.appMode == AppMode.PuJiangHuaShu)
          url = String.format(getResources().getString(R.string.setting_share_to_add_page_pujianghuashu_url), new Object[] { inviteCode });
        else
          url = String.format(getResources().getString(R.string.setting_share_to_add_page_xunpuyi_url), new Object[] { inviteCode });
        String title = getResources().getString(R.string.setting_share_to_add_page_xunpuyi_title);
        String description = getResources().getString(R.string.setting_share_to_add_page_xunpuyi_description, new Object[] { AppConfig.appMode.getAppName(FamilyManagerFragment.this.activity) });

        Bitmap  thumb = BitmapFactory.decodeResource(getResources(), R.drawable.app);
        ShareHelper.getInstance(FamilyManagerFragment.this.activity).shareToWeixin(url,title,description,thumb,SharePlatform.WeiXin);
        // The dialog is dismissed after the share request is handed off.
        FamilyManagerFragment.this.shareDialog.dismiss();
      }
    });
    TextView cancelButton = (TextView)dialogView.findViewById(R.id.xunpuyi_add_family_member_warning_btn_cancel);
    cancelButton.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        FamilyManagerFragment.this.shareDialog.dismiss();
      }
    });
    // The tell button is hidden and cancel is relabelled as OK, so the dialog shows the message
    // with a single dismiss button.
    tellButton.setVisibility(View.GONE);
    cancelButton.setText(getResources().getString(R.string.btn_ok));
    // Resizes only warningDialog, so the invite dialog keeps its default width.
    adjustDialogWidth();
  }

  final void showFirstTimeTip()
  {
    final PreferenceStore preferenceStore = PreferenceStore.open(this.activity, "GeneralInfo");
    // The flag is set only when OK is pressed; closing the dialog any other way leaves it unset,
    // so the tip returns after the next fetch that finds users.
    if (!preferenceStore.getBoolean("com.talmera.aws.Setting_has_added_family_member", false))
    {
      String title = getResources().getString(R.string.hemu_dialog_address_list_long_click_to_delete_title);
      String content = getString(R.string.hemu_dialog_address_list_long_click_to_delete_content);
      
      showWarningDialog(title, content, new Refreshable()
      {
          @Override
          public void refresh()
            {
              preferenceStore.putBoolean("com.talmera.aws.Setting_has_added_family_member", true);
              preferenceStore.commit();
            }
      });
    }
  }

  /**
   * One warning dialog is kept at a time; onOk runs only when the OK button is pressed, after the
   * dialog is dismissed.
   */
  final void showWarningDialog(String title, String content, final Refreshable onOk)
  {
    if (this.warningDialog != null)
    {
      this.warningDialog.dismiss();
      this.warningDialog = null;
    }
    final LayoutInflater inflater = (LayoutInflater)this.activity.getSystemService("layout_inflater");
    View dialogView = inflater.inflate(R.layout.xunpuyi_warning_dialog_common, null);
    this.warningDialog = new Dialog(this.activity, R.style.CustomDialog);
    this.warningDialog.setContentView(dialogView);
    this.warningDialog.show();
    TextView titleText = (TextView)dialogView.findViewById(R.id.xunpuyi_warning_dialog_title);
    titleText.setText(title);
    TextView contentText = (TextView)dialogView.findViewById(R.id.xunpuyi_warning_dialog_content);
    contentText.setText(content);
    TextView okButton = (TextView)dialogView.findViewById(R.id.xunpuyi_warning_dialog_btn_ok);
    okButton.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
    	FamilyManagerFragment.this.warningDialog.dismiss();
        if (onOk != null)
          onOk.refresh();
      }
    });
    adjustDialogWidth();
  }

  public void adjustDialogWidth()
  {
    if (this.warningDialog != null)
    {
      DisplayMetrics displayMetrics = new DisplayMetrics();
      this.warningDialog.getWindow().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
      WindowManager.LayoutParams layoutParams = this.warningDialog.getWindow().getAttributes();
      // Phones get 4/5 of the screen width and larger devices 45%: on a 1080 px screen that is 864
      // px or 486 px.
      if (DeviceUtils.isPhone(this.activity))
        layoutParams.width = (4 * displayMetrics.widthPixels / 5);
      else
        layoutParams.width = ((int)(0.45D * displayMetrics.widthPixels));
      // 17 is Gravity.CENTER, which centres the dialog both ways.
      this.warningDialog.getWindow().setGravity(17);
      this.warningDialog.getWindow().setAttributes(layoutParams);
    }
  }

  @Override
  protected boolean onKeyDown(int keyCode, KeyEvent event)
  {
    boolean result;
    switch (keyCode)
    {
    default:
      result = super.onKeyDown(keyCode, event);
      break;
    // 4 is KeyEvent.KEYCODE_BACK; it is always consumed here and routed through handleBackPressed.
    case 4:
      result = true;
      handleBackPressed();
    }
    return result;
  }

  /**
   * Unwinds one level per call: first the add view, then delete mode, and only then does it report
   * an empty result to the host.
   */
  final void handleBackPressed()
  {
	if ((this.addFamilyView != null) && (this.addFamilyView.isShown()))
	{
      hideAddFamilyView();
    }
	else if (isDeleteMode())
	{
	  exitDeleteMode();
    }
	else
    {
      Bundle bundle = new Bundle();
      if (this.callback != null)
        this.callback.onResult(bundle);
    }
  }
}
