/*
 * Builds the account settings page from stored preferences and session data, and hands each user
 * action to small listener objects that call back into this fragment's dialog and task methods.
 * onCreateView loads the account and fills or hides rows according to AppConfig flags, network
 * state and device type. It also registers logoutReceiver for four broadcast actions, which
 * onClosed or onDestroyView later unregister, with receiverUnregistered keeping onDestroyView from
 * repeating an unregister done by onClosed. The dialog field holds the alert currently tracked,
 * and several show methods dismiss it before building a new one. Logout work runs on a separate
 * thread.
 */
package com.arcsoft.privarex.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.talmera.aws.R;
import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.AppMode;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.account.UserSession;
import com.arcsoft.privarex.callback.NetworkChecker;
import com.arcsoft.privarex.data.AccountBean;
import com.arcsoft.privarex.geofence.GeofenceHelper;
import com.arcsoft.privarex.geofence.GeofencePrefs;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.utils.DialogBuilder;
import com.arcsoft.privarex.utils.PreferenceStore;
import com.arcsoft.privarex.widget.SettingItemView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

@SuppressLint("NewApi")
public class AccountFragment extends BaseSettingFragment {
	private final String logTag = "AccountFragment";
	String username;
	String savedEmail;
	/**
	 * The alert this fragment tracks; showInfoDialog, showChangeEmailDialog and
	 * showConfirmPasswordDialog dismiss it before replacing it, while showMessageDialog builds a
	 * local dialog and never touches this field.
	 */
	AlertDialog dialog;
	/**
	 * Null whenever no progress dialog is tracked; dismissProgressDialog resets it after
	 * dismissing.
	 */
	private ProgressDialog progressDialog = null;
	boolean loggingOut = false;
	boolean refreshing = false;

	SettingItemView emailItem;
	SettingItemView accountInfoItem;
	SettingItemView favoritesStorageItem;
	SettingItemView emailAddressItem;
	SettingItemView changePasswordItem;
	private Button logoutButton;
	private Button removeAccountButton;
	private final int typeNone = 0;
	private final int typeConfirm = 1;
	SettingItemView newsletterItem;

	boolean dialogShown = false;
	/**
	 * Set by onClosed after it unregisters logoutReceiver, so onDestroyView skips a second
	 * unregister, which Android rejects with IllegalArgumentException; onDestroyView then clears
	 * it for the next registration.
	 */
	private boolean receiverUnregistered = false;
	/**
	 * Rebuilt by loadAccountInfo in onCreateView and, under phone login, in onResume; the rows
	 * read it, so it must be set before they are filled.
	 */
	AccountBean account;// current account
	private boolean subscribeNewsletters = false;

	@Override
	public String getPageName() {
		return "account";
	}

	/**
	 * Rebuilds account from the stored password and UserSession.email, and refreshes the
	 * notification flag and newsletter state; an absent password reads as an empty string, and a
	 * stored newsletter value of 0 or below means not subscribed.
	 */
	private void loadAccountInfo() {
		PreferenceStore pref = PreferenceStore.open(getActivity(),
				"GeneralInfo");
		String passwd = pref.getString("com.talmera.aws.password", "");
		account = new AccountBean(UserSession.accountInfo, passwd);
		// Defaults to true when the key has never been written.
		AppConfig.receiveNotification = pref.getBoolean(
				"com.talmera.aws.RecvNotification", true);
		subscribeNewsletters = pref.getInt("SubscribeNewsletters", 0)
				 > 0;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Must run first, since every row below reads account.
		loadAccountInfo();
		View view = inflater.inflate(R.layout.account, null);

		emailItem = (SettingItemView) view.findViewById(R.id.account_email);
		// Under phone login the top row shows the phone number and becomes a clickable bind entry
		// only when no phone is stored; otherwise it shows the email as a plain row with its title
		// and background removed.
		if (AppConfig.phoneLogin) {
			view.findViewById(R.id.account_top_divider).setVisibility(
					View.VISIBLE);
			emailItem.setTitleText(getString(R.string.smb_login_phone_number));
			emailItem.setStyle(1);
			if (!TextUtils.isEmpty(account.getPhone())) {
				emailItem.setSubtitleText(account.getPhone());
				emailItem.setClickable(false);
			} else {
				emailItem.setSubtitleText(getString(R.string.not_bind));
				emailItem.setOnClickListener(new BindEmailClickListener(this));
			}
		} else {
			emailItem.setTitleVisiable(false);
			emailItem.setSubtitleText(account.getEmail());
			emailItem.setClickable(false);
			emailItem
					.setBackgroundResource(0);
		}
		// True when no phone number is stored; it is computed in both login modes and handed to
		// the email-address row's listener.
		boolean phoneInvalid = TextUtils.isEmpty(account.getPhone());
		emailAddressItem = (SettingItemView) view
				.findViewById(R.id.account_email_address);
		emailAddressItem.setVisibility(AppConfig.emailEnabled ? View.VISIBLE
				: View.GONE);
		emailAddressItem.setOnClickListener(new BooleanActionClickListener(this, phoneInvalid));
		if (AppConfig.phoneLogin) {

			emailAddressItem.setStyle(1);
			emailAddressItem.setTitleText(getString(R.string.email));

			if (account.isEmailBound()) {
				emailAddressItem.setSubtitleText(account.getEmail());
			} else {
				emailAddressItem.setSubtitleText(getString(R.string.not_bind));
			}
		}

		changePasswordItem = (SettingItemView) view
				.findViewById(R.id.account_change_password);
		changePasswordItem
				.setOnClickListener(new ChangePasswordClickListener(this));
		
		newsletterItem = (SettingItemView) view.findViewById(R.id.account_siv_newletters);
		
		// With newsletters disabled the whole container row is hidden, not just the switch.
		if ( AppConfig.newsletterEnabled ) {
			newsletterItem.setChecked(subscribeNewsletters, false);
			newsletterItem
					.setOnSwitchCheckedChangedListener(new SubscribeCheckedListener(
							this));
		} else {
			view.findViewById(R.id.account_ll_newsletters).setVisibility(
					View.GONE);
		}

		favoritesStorageItem = (SettingItemView) view
				.findViewById(R.id.account_favorites_storage);
		favoritesStorageItem.setVisibility(View.GONE);

		accountInfoItem = (SettingItemView) view
				.findViewById(R.id.account_info);
		accountInfoItem.setVisibility(View.GONE);
		accountInfoItem.setOnClickListener(new PurchaseLinkClickListener(this));

		logoutButton = (Button) view.findViewById(R.id.setting_btn_loglout);
		if (AppConfig.appMode == AppMode.Gospell) {
			logoutButton.setBackgroundColor(getResources().getColor(
					R.color.clr_login_btn_normal_gospell));
			logoutButton.setTextColor(getResources().getColor(R.color.clr_white));

		}
		logoutButton.setOnClickListener(new LogoutClickListener(this));

		removeAccountButton = (Button) view
				.findViewById(R.id.setting_btn_removeaccount);
		removeAccountButton.setOnClickListener(new RefreshClickListener(this));
		// This choice can still be overridden further down, because non-phone devices hide the row
		// even when removal is enabled.
		if (AppConfig.removeAccountEnabled) {
			view.findViewById(R.id.account_ll_remove_account).setVisibility(
					View.VISIBLE);
		} else {
			view.findViewById(R.id.account_ll_remove_account).setVisibility(
					View.GONE);
		}

		favoritesStorageItem.setSubtitleText("26.2% of Hour");

		// Registration here is paired with the unregister in onClosed or onDestroyView.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.talmera.aws.logoutcompleted");
		filter.addAction("com.talmera.aws.UpnsLogoutCompleted");
		filter.addAction("com.talmera.aws.close.activities");
		filter.addAction("com.talmera.aws.NetworkStateChanged");

		getActivity().registerReceiver(logoutReceiver, filter);

		// When offline at creation time, every interactive row, the newsletter switch and both
		// buttons are disabled.
		if (!NetworkChecker.isNetworkAvailable()) {
			emailItem.setEnabled(false);
			emailAddressItem.setEnabled(false);
			changePasswordItem.setEnabled(false);
			accountInfoItem.setEnabled(false);
			favoritesStorageItem.setEnabled(false);
			logoutButton.setEnabled(false);
			removeAccountButton.setEnabled(false);
			newsletterItem.setEnabled(false);
		}
		// Runs after the removeAccountEnabled check, so on non-phone devices the logout and
		// remove-account rows stay hidden regardless of that flag.
		if (!DeviceUtils.isPhone(getActivity())) {
			view.findViewById(R.id.account_ll_logout).setVisibility(View.GONE);
			view.findViewById(R.id.account_ll_remove_account).setVisibility(
					View.GONE);
		}
		return view;
	}

	/**
	 * Under phone login the account is reloaded so that a phone number bound while the page was
	 * away shows up; the emailItem check skips this before the view exists.
	 */
	public void onResume() {
		if (AppConfig.phoneLogin && emailItem != null) {
			loadAccountInfo();
			if (!TextUtils.isEmpty(account.getPhone())) {
				emailItem.setSubtitleText(account.getPhone());
				emailItem.setClickable(false);
			} else {
				emailItem.setSubtitleText(getString(R.string.not_bind));
				emailItem.setOnClickListener(new BindPhoneClickListener(this));
			}
		}
		super.onResume();
	}

	/**
	 * Reuses the camera-deletion dialog layout, hiding its first tip, showing the remove-account
	 * tips and swapping in the account-deletion text.
	 */
	final void showRemoveAccountDialog() {
		Context context = getActivity();
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.delete_camera_dialog, null);
		layout.findViewById(R.id.delete_camera_tv_tip1).setVisibility(
				View.GONE);
		layout.findViewById(R.id.delete_camera_ll_remove_account_tips)
				.setVisibility(View.VISIBLE);
		TextView content = (TextView) layout
				.findViewById(R.id.delete_camera_tv_tip2);
		content.setText(getString(R.string.delete_account_content));

		final CheckBox checkbox = (CheckBox) layout
				.findViewById(R.id.delete_camera_cb_understand);

		dialog = DialogBuilder
				.newBuilder(context)
				.setTitle(R.string.delete_account_title)
				.setView(layout)
				.setPositiveButton(
						getResources().getString(
								R.string.delete_account_confirm),
						new RetryDialogListener(this))
				.setNegativeButton(getResources().getString(R.string.btn_cancel),
						new DismissDialogListener(this)).create();

		// The box starts unticked, so the positive button starts out disabled; it exists once the
		// dialog is shown.
		dialog.setCancelable(true);
		dialog.show();

		checkbox.setOnCheckedChangeListener(new PositiveButtonToggleListener(
				this));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
	}

	/**
	 * The activity is captured on the calling thread and passed with this fragment to a new
	 * thread, which is started and not kept or joined.
	 */
	final void logoutInBackground() {
		FragmentActivity activity = getActivity();
		new Thread(new LogoutRunnable(this, activity)).start();
	}

	/**
	 * Does nothing unless geofencing is enabled, the device is a phone and Google Play services
	 * reports SUCCESS; only then are geofences reset through GeofenceHelper and all GeofencePrefs
	 * entries cleared.
	 */
	final void resetGeofences() {
		if (AppConfig.geofenceEnabled && DeviceUtils.isPhone(getActivity())
				&& (GooglePlayServicesUtil
				         .isGooglePlayServicesAvailable(getActivity()) == ConnectionResult.SUCCESS)) 
		{
			GeofenceHelper.reset(getActivity());
			GeofencePrefs prefs = new GeofencePrefs(getActivity());
			prefs.clearAll();
		}
	}

	/**
	 * Token, config, storage and rating keys are overwritten with fixed values rather than
	 * removed, while the password, short token and VIP keys are removed outright; one commit
	 * follows all the edits.
	 */
	final void clearAccountCache() {
		PreferenceStore pref = PreferenceStore.open(getActivity(),
				"GeneralInfo");

		pref.putString("com.talmera.aws.cloudtoken", "");
		pref.putLong("com.talmera.aws.ConfigFileItemId", -100L);
		pref.putLong("com.talmera.aws.ConfigFileVersion", 1L);
		pref.putString("com.talmera.aws.StorageDestination", "");
		pref.putLong("RateTimestamp", -1L);
		pref.remove("com.talmera.aws.password");
		pref.remove("com.talmera.aws.SmbLoginPassword");
		pref.remove("com.talmera.aws.shorttoken");
		
		pref.remove("VipNumber");
		pref.remove("NeedSetVip");

		pref.commit();
		
		Logger.info(logTag, "clearCache, editor token null");
	}

	/**
	 * Replaces any tracked progress dialog; the new one is indeterminate and not cancelable by the
	 * user, so dismissProgressDialog has to close it, and id must be a string resource.
	 */
	void showProgressDialog(int id) {
		dismissProgressDialog();
		progressDialog = ProgressDialog.show(this.getActivity(), null,
				getString(id), true, false);
		progressDialog.setIndeterminateDrawable(getResources().getDrawable(
				R.drawable.loading_anim_large));
	}

	final void dismissProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * Dismisses the tracked dialog first; the new one is not cancelable, so only its OK button
	 * closes it.
	 */
	@SuppressLint("NewApi")
	void showInfoDialog(String title, String message) {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}

		Activity activity = getActivity();
		
		dialog = DialogBuilder.newBuilder(activity)
				.setTitle(getResources().getString(R.string.info_title))
				.setMessage(message)
				.setPositiveButton(getResources().getString(R.string.btn_ok),
						new DialogDismissListener(this)).create();
		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * unbind is only forwarded to EmailConfirmListener, which handles the OK press.
	 */
	void showChangeEmailDialog(boolean unbind) {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}

		Context context = getActivity();

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.change_email_dlg, null);

		EditText etNewEmail = (EditText) layout
				.findViewById(R.id.chemail_dlg_tv_new_email);
		etNewEmail.setTypeface(Typeface.DEFAULT);
		// With phone login and a bound email, the field is prefilled and the cursor ends after the
		// last character; a 13-character address leaves the cursor at 13.
		if (AppConfig.phoneLogin) {
			etNewEmail.setHint(R.string.email);
			if (account.isEmailBound()) {
				etNewEmail.setText(account.getEmail());
				etNewEmail.selectAll();
				etNewEmail.setSelection(account.getEmail().length());
			}
		}
		dialog = DialogBuilder
				.newBuilder(context)
				.setTitle(
						getString(AppConfig.phoneLogin ? R.string.bind_email
								: R.string.change_email))
				.setView(layout)
				.setPositiveButton(
						context.getResources().getString(R.string.btn_ok),
						new EmailConfirmListener(this, etNewEmail, context,
								layout, unbind))
				.setNegativeButton(
						context.getResources().getString(R.string.btn_cancel),
						new DialogConfirmListener(this, context, layout))
				.create();
		dialog.setOnShowListener(new SelectAllOnShowListener(this, etNewEmail));
		dialog.setCancelable(false);
		dialog.show();

	}

	/**
	 * action and unbind are only forwarded to PasswordConfirmClickListener, which runs when OK is
	 * pressed.
	 */
	void showConfirmPasswordDialog(int action, boolean unbind) {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}

		Context context = getActivity();
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.confirm_password_dlg, null);

		final EditText etPassword = (EditText) layout
				.findViewById(R.id.cfpsd_dlg_tv_password);
		etPassword.setTypeface(Typeface.DEFAULT);
		etPassword.addTextChangedListener(new PasswordInputWatcher(this, etPassword, context));

		dialog = DialogBuilder
				.newBuilder(context)
				.setTitle(
						context.getResources().getString(
								R.string.confirm_password_dlg_title)).setView(layout)
				.setPositiveButton(
						context.getResources().getString(R.string.btn_ok),
						new PasswordConfirmClickListener(this, context, layout, action, unbind))
				.setNegativeButton(
						context.getResources().getString(R.string.btn_cancel),
						new DismissAndClearClickListener(this, context, layout))
				.create();

		dialog.setOnShowListener(new EmailDialogOnShowListener(this,
				etPassword));
		dialog.setCancelable(false);
		dialog.show();
	}

	void unregisterAccount(boolean validatePassword){
		new RegisterEmailTask(this).execute((Void[]) null);
	}

	/**
	 * The title is a plain string while message is a string resource; back or a touch outside
	 * closes it.
	 */
	public void showMessageDialog(final String title, final int message) {
		AlertDialog dialog = DialogBuilder
				.newBuilder(this.getActivity())
				.setTitle(title)
				.setMessage(getString(message))
				.setCancelable(true)
				.setPositiveButton(
						getResources().getString(R.string.btn_ok),
						new CancelDialogListener(this))
				.create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	public void requestRemoveAccount() {
		showRemoveAccountDialog();
	}

	/**
	 * Not cancelable, so the user must pick OK, handled by LogoutConfirmListener, or Cancel.
	 */
	public void showExitConfirmDialog() {
		dialog = DialogBuilder.newBuilder(getActivity()).setTitle(getString(R.string.just_checking)).setMessage(R.string.confirm_exit3)
			.setPositiveButton(getString(R.string.btn_ok), new LogoutConfirmListener(this))
			.setNegativeButton(R.string.btn_cancel, new CloseDialogListener(this))
			.create();
		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * Writes whatever username currently holds under the username key and commits.
	 */
	final void saveUsername() {
		PreferenceStore pref = PreferenceStore.open(getActivity(),
				"GeneralInfo");
		pref.putString("com.talmera.aws.username", username);
		pref.commit();
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * With no activity attached the unregister is skipped and the flag is left as it was.
	 */
	public void onDestroyView() {
		final Activity activity = getActivity();
		if (activity != null) {
			if (!receiverUnregistered) {
				activity.unregisterReceiver(logoutReceiver);
			} else {
				receiverUnregistered = false;
			}
		}
		super.onDestroyView();
	}

	@Override
	public boolean handleKeyEvent(int keyCode, KeyEvent event) {
		// Every key, whatever its code, closes the page through the hosting activity, which must
		// implement FragmentListener or the cast throws ClassCastException; the event is always
		// reported as handled.
		close((FragmentListener)getActivity(), true);
		return true;
	}

	@Override
	public Object getTitle() {
		// Returns a string resource id boxed as Object; the personal-settings title is used only
		// in PrivarexAli mode.
		return AppConfig.appMode == AppMode.PrivarexAli ? R.string.menu_personal_settings : R.string.account;
	}

	@Override
	protected void onOpened() {	
	}

	@Override
	protected void onClosed() {
		// Unlike onDestroyView this does not check getActivity, so an activity must be attached.
		if (!receiverUnregistered) {
			getActivity().unregisterReceiver(logoutReceiver);
			receiverUnregistered = true;
		}
	}

	/**
	 * Built with the fragment, so it uses the Looper of the thread constructing it and passes its
	 * messages to ConnectingMessageHandler.
	 */
	final Handler handler = new Handler(new ConnectingMessageHandler(this));

	/**
	 * Created at construction, but registered only in onCreateView.
	 */
	BroadcastReceiver logoutReceiver = new AccountBroadcastReceiver(this);

}
