/*
 * Lets a signed-in user change the account password and then forces a fresh login. Three text
 * watchers filter each keystroke and copy the fields into currentPassword, newPassword and
 * confirmPassword. submitPasswordChange sends them to one of three backends chosen by
 * AppConfig.appMode and calls logout on success. Logout only starts the work: the progress dialog
 * stays up until a logout-completed broadcast reaches logoutReceiver, which clears the fields and
 * calls goToLogin. All callbacks share the destroyed and finishing flags, so late results do
 * nothing and finish runs at most once.
 */
package com.arcsoft.privarex.setting;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.talmera.aws.R;
import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.AppMode;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.account.UserSession;
import com.arcsoft.privarex.camera.CameraManager;
import com.arcsoft.privarex.core.PeerManager;
import com.arcsoft.privarex.player.TcpBufferManager;
import com.arcsoft.privarex.purchase.ErrorMessageParser;
import com.arcsoft.privarex.purchase.PurchaseManager;
import com.arcsoft.privarex.service.LinkServiceUtils;
import com.arcsoft.privarex.session.ClientConfig;
import com.arcsoft.privarex.smb.ResultCallback;
import com.arcsoft.privarex.smb.SmbManager;
import com.arcsoft.privarex.ui.login.LoginActivity;
import com.arcsoft.privarex.upns.UPNSManager;
import com.arcsoft.privarex.utils.BackgroundTask;
import com.arcsoft.privarex.utils.ForegroundAwareActivity;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.utils.DialogBuilder;
import com.arcsoft.privarex.utils.PasswordPolicy;
import com.arcsoft.privarex.utils.PreferenceStore;
import com.arcsoft.digest.Md5Util;
import com.arcsoft.esd.LeCam;

public class AccountChangePasswordActivity extends ForegroundAwareActivity {

    static final String TAG = AccountChangePasswordActivity.class.getSimpleName();

    /**
     * These hold the latest accepted text of each field, written by the watchers and read on
     * submit. logoutReceiver treats all three being non-empty as a sign that a change from this
     * screen is in progress.
     */
    String currentPassword;
    String newPassword;
    String confirmPassword;
    AlertDialog dialog;
    /**
     * Set in onDestroy. Async result callbacks check it and return before touching dialogs or
     * toasts.
     */
    boolean destroyed = false;
    /**
     * Guards finish, so the back button, back logo, close broadcast and goToLogin together call it
     * at most once.
     */
    boolean finishing = false;

    private TextView updateView;
    private ProgressDialog progressDialog = null;
    
    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    BroadcastReceiver logoutReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action.equalsIgnoreCase("com.talmera.aws.logoutcompleted")) {
                Logger.info(TAG, "receiver P2PLogout broadcast");
                // A completion broadcast is acted on only while all three fields hold text;
                // otherwise the activity stays where it is.
                if (TextUtils.isEmpty(currentPassword) || TextUtils.isEmpty(newPassword) || TextUtils.isEmpty(confirmPassword)){
                	return;
                }
                dismissProgress();

                if (dialog != null){
                    dialog.dismiss();
                    dialog = null;
                }

                // Clearing the fields makes the guard reject a second completion broadcast. If
                // logoutcompleted arrives first and navigates, a following UpnsLogoutCompleted
                // returns early and goToLogin does not run again.
                currentPassword = newPassword = confirmPassword = "";

                goToLogin();
            }
            else if(action.equalsIgnoreCase("com.talmera.aws.close.activities"))
            {
            	Logger.error(TAG, "receiver close activity broadcast");
            	
            	if(!finishing)
            	{
            		finishing = true;
            		finish();
            	}
            }
            else if (action.equalsIgnoreCase("com.talmera.aws.UpnsLogoutCompleted")) {
                Logger.info(TAG, "receiver upns Logout broadcast");

                // Same handling as the branch above; whichever completion arrives first with
                // filled fields performs the navigation.
                if (TextUtils.isEmpty(currentPassword) || TextUtils.isEmpty(newPassword) || TextUtils.isEmpty(confirmPassword)){
                	return;
                }
                dismissProgress();

                if (dialog != null){
                    dialog.dismiss();
                    dialog = null;
                }

                currentPassword = newPassword = confirmPassword = "";

                goToLogin();
            }
            else if(action.equalsIgnoreCase("com.talmera.aws.NetworkStateChanged"))
            {
            }          
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Phones are locked to portrait; other devices follow the sensor between the two landscape
        // orientations.
        if(DeviceUtils.isPhone(this)){
        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    	}
    	else{
    		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    	}
        
        setContentView(R.layout.account_change_password);
        initViews();

        // Register ourselves so that we can listen on the logout broadcast.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.talmera.aws.logoutcompleted");
        intentFilter.addAction("com.talmera.aws.UpnsLogoutCompleted");
        intentFilter.addAction("com.talmera.aws.close.activities");
        intentFilter.addAction("com.talmera.aws.NetworkStateChanged");
        registerReceiver(logoutReceiver, intentFilter);
    }
    
    @Override
	protected void onDestroy() {
    	// Set first, so background results that finish after this point are ignored.
    	destroyed = true;
    	// The dialog is dismissed before teardown so no progress window stays attached to the
    	// destroyed activity.
    	dismissProgress();
		
		unregisterReceiver(logoutReceiver);
    	super.onDestroy();
	}
    
    @Override
	public void onBackPressed() {
		if(!finishing)
    	{
			finishing = true;
    		finish();
    	}
	}

    /**
     * Wires the back control, the three password fields and the update button. Each field uses the
     * default typeface. In PrivarexSMB mode masking is switched off through DialogBuilder; in
     * other modes input is masked with a PasswordTransformationMethod.
     */
    private void initViews() {
        // Back button.
        findViewById(R.id.chpw_tv_back_logo).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if(!finishing)
						{
							finishing = true;
							// Hides the soft keyboard before finishing.
							DeviceUtils.hideKeyboard(AccountChangePasswordActivity.this, getWindow().getDecorView());
							finish();
						}
					}
				});

        // Current password field.
        EditText currentEditText = (EditText)findViewById(R.id.chpwd_dlg_tv_cur_password);
        currentEditText.setTypeface(Typeface.DEFAULT);
        if (AppConfig.appMode == AppMode.PrivarexSMB){
        	DialogBuilder.setPasswordMaskEnabled(currentEditText, false);
        }else {
        	currentEditText.setTransformationMethod(new PasswordTransformationMethod());
        }
        currentEditText.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // Only the character just before the cursor is checked. Example: typing # after ab
                // puts the cursor at 3, so pos is 2 and c is #. If isValidChar rejects it,
                // delete(2, 3) restores ab, and that edit fires this watcher again, which then
                // stores ab.
                if (s.length() > 0) {
                	int pos = 0;
                	// With the cursor at 0 the first character is checked instead, so charAt never
                	// receives -1.
                	if(currentEditText.getSelectionStart() >= 1)
                	{
                		pos = currentEditText.getSelectionStart()-1;
                	}
                    char c = s.charAt(pos);
                    String pwd = s.toString();
                    // containsMultiByte tests the whole text, but only the character at pos is
                    // removed. The three checks run in this order and the first match wins.
                    if (PasswordPolicy.containsMultiByte(pwd)){
                    	DeviceUtils.showToast(getApplicationContext(), getResources().getString(R.string.invalid_multi_bytes));
                    	s.delete(pos, pos + 1);
        			} else if (!PasswordPolicy.isValidChar(c)){
        				DeviceUtils.showToast(getApplicationContext(), getResources().getString(R.string.invalid_password_symbol));
        				s.delete(pos, pos + 1);
        			} else if(PasswordPolicy.isChinese(c)){
        				DeviceUtils.showToast(getApplicationContext(), getResources().getString(R.string.invalid_chinese));
        				s.delete(pos, pos + 1);
        			}else {
        				// String.format copies the Editable into an independent String, so later
        				// edits do not change the stored value.
        				currentPassword = String.format("%s", s);
        			}
                } else {
                	// Emptying the field clears the stored current password.
                	currentPassword = "";
                        }
            }

            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }
        });

        // New password field.
        EditText newEditText = (EditText)findViewById(R.id.chpwd_dlg_tv_new_password);
        newEditText.setTypeface(Typeface.DEFAULT);
        if (AppConfig.appMode == AppMode.PrivarexSMB){
        	DialogBuilder.setPasswordMaskEnabled(newEditText, false);
        }else {
        	newEditText.setTransformationMethod(new PasswordTransformationMethod());
        }
        newEditText.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                	int pos = 0;
                	if(newEditText.getSelectionStart() >= 1)
                	{
                		pos = newEditText.getSelectionStart()-1;
                	}
                    char c = s.charAt(pos);
                    String pwd = s.toString();
                    // Rejected input returns early here, leaving the re-fired watcher to store the
                    // shortened text.
                    if (PasswordPolicy.containsMultiByte(pwd)){
                    	DeviceUtils.showToast(getApplicationContext(), getResources().getString(R.string.invalid_multi_bytes));
                    	s.delete(pos, pos + 1);
                    	return;
        			} else if (!PasswordPolicy.isValidChar(c)){
        				DeviceUtils.showToast(getApplicationContext(), getResources().getString(R.string.invalid_password_symbol));
        				s.delete(pos, pos + 1);
        				return;
        			} else if(PasswordPolicy.isChinese(c)){
        				DeviceUtils.showToast(getApplicationContext(), getResources().getString(R.string.invalid_chinese));
        				s.delete(pos, pos + 1);
        				return;
        			} 

                }
                // Reached for any accepted text and for an empty field; in the empty case
                // newPassword becomes empty.
                newPassword = String.format("%s", s);
            }

            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }
        });

        // Confirm password field.
        EditText confirmEditText = (EditText)findViewById(R.id.chpwd_dlg_tv_confirm_password);
        confirmEditText.setTypeface(Typeface.DEFAULT);
        if (AppConfig.appMode == AppMode.PrivarexSMB){
        	DialogBuilder.setPasswordMaskEnabled(confirmEditText, false);
        }else {
        	confirmEditText.setTransformationMethod(new PasswordTransformationMethod());
        }
        confirmEditText.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // Only non-empty, accepted text updates confirmPassword.
                if (s.length() > 0) {
                	int pos = 0;
                	if(confirmEditText.getSelectionStart() >= 1)
                	{
                		pos = confirmEditText.getSelectionStart()-1;
                	}
                    char c = s.charAt(pos);
                    String pwd = s.toString();
                    if (PasswordPolicy.containsMultiByte(pwd)){
                    	DeviceUtils.showToast(getApplicationContext(), getResources().getString(R.string.invalid_multi_bytes));
                    	s.delete(pos, pos + 1);
        			} else if (!PasswordPolicy.isValidChar(c)){
        				DeviceUtils.showToast(getApplicationContext(), getResources().getString(R.string.invalid_password_symbol));
        				s.delete(pos, pos + 1);
        			}else if(PasswordPolicy.isChinese(c)){
        				DeviceUtils.showToast(getApplicationContext(), getResources().getString(R.string.invalid_chinese));
        				s.delete(pos, pos + 1);
        			}else {
        				confirmPassword = String.format("%s", s);
        			}  
                }
            }

            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }
        });

        updateView = (TextView) findViewById(R.id.account_update);
        updateView.setOnClickListener(new ChangePasswordClickListener(this));
    }

    /**
     * Sends the change through the backend for the current AppConfig.appMode. Every branch shows a
     * connecting progress dialog, ignores the result once destroyed is set, dismisses the dialog
     * and calls logout on success. On failure the user stays on this screen and sees a toast.
     */
    final void submitPasswordChange() {
        if (AppConfig.appMode == AppMode.PrivarexSMB){
        	showProgress(R.string.connecting_message);
        	// SmbManager receives the current and new passwords as typed, and the result arrives
        	// through ResultCallback.
        	SmbManager.getInstance().startUpdateStore(currentPassword, newPassword, new ResultCallback() {
				@Override
				public void onResult(int resultCode) {

					if (destroyed){
						return;
					}

					dismissProgress();

					if(resultCode == 0) {
						clearSavedPassword();
						PasswordPolicy.reset(AccountChangePasswordActivity.this);
						logout();
					} else if (resultCode == 30040) {
						DeviceUtils.showToast(AccountChangePasswordActivity.this, R.string.old_password_wrong);
					} else {
						DeviceUtils.showToast(AccountChangePasswordActivity.this, R.string.change_password_failed);
					}
				}
        	});
        } else if(AppConfig.appMode == AppMode.HemuPro){
        	showProgress(R.string.connecting_message);
        	// Both passwords are hashed with MD5 before the task starts, and the task captures
        	// these final copies. SMBUpdatePassword takes the new hash before the old one.
        	final String encodedNewPassword = Md5Util.md5(newPassword);
			final String encodedOldPassword = Md5Util.md5(currentPassword);
        	new BackgroundTask<Void, Void, Integer>() {
				@Override
				protected Integer doInBackground(Void... params) {
					int ret = LeCam.SMBUpdatePassword(ClientConfig.getPrivateId(), encodedNewPassword, encodedOldPassword);
					Logger.debug(TAG, "SMBUpdatePassword ret is " + ret);
					return ret;
				}

				@Override
				protected void onPostExecute(Integer retCode) {
					if (destroyed){
						return;
					}

					dismissProgress();
					if (retCode == 0) {
						// On success this branch records a self-initiated change flag in
						// GeneralInfo and shows a success toast; it does not call
						// clearSavedPassword.
						PreferenceStore prefStore = PreferenceStore.open(getApplicationContext(), "GeneralInfo");
						prefStore.putBoolean("com.talmera.aws.passwordchangebyself", true).commit();
						DeviceUtils.showToast(getApplicationContext(), R.string.change_password_success);
						logout();
					} else if (retCode == 45106) {
						String prefix = getResources().getString(R.string.hemu_smb_error_password_wrong);
						// The code is appended to the message through the error_code format. For
						// 45106 the argument is the string "45106 " with a trailing space.
						String errorCode = String.format(getString(R.string.error_code), retCode + " ");
						String msg = prefix + errorCode;
						
						DeviceUtils.showToast(AccountChangePasswordActivity.this, msg);
					} else {
						// Other failures use the generic failure text, a separator character and
						// the same formatted code.
						String prefix = getResources().getString(R.string.change_password_failed) + "\uff0c";
						String errorCode = String.format(getString(R.string.error_code), retCode + " ");
						String msg = prefix + errorCode;
						
						DeviceUtils.showToast(AccountChangePasswordActivity.this, msg);
					}
				}
        	}.execute();
        } else {
    		new BackgroundTask<Void, Void, Integer>() {
    			// These field initialisers run when the task object is built, before execute, so
    			// the LoginWith preference is read once on the submitting thread.
    			final PreferenceStore prefs = 
    					PreferenceStore.open(
    							getApplicationContext(), "GeneralInfo");
    			final String loginWith = prefs.getString("com.talmera.aws.LoginWith", "");
    			
                @Override
                protected Integer doInBackground(Void... params) {
                    // PurchaseManager takes the login identifier, then the new password, then the
                    // current one.
                    return PurchaseManager.updatePassword(AccountChangePasswordActivity.this,
                            loginWith, newPassword, currentPassword);
                }

                @Override
                protected void onPreExecute() {
                    // In this branch the progress dialog is shown from onPreExecute.
                    showProgress(R.string.connecting_message);
                }

                @Override
                protected void onPostExecute(Integer retCode) {
                	
                	if (destroyed){
                		return;
                	}
                	
                    dismissProgress();

                    if (retCode == 0) {
                        clearSavedPassword();
                        PasswordPolicy.reset(AccountChangePasswordActivity.this);
                        logout();
                    } else {
                        // ErrorMessageParser maps the code to a message; an empty result falls
                        // back to change_unknow_error.
                        String errorMsg = ErrorMessageParser.getErrorMessage(
                            AccountChangePasswordActivity.this, retCode);
                        DeviceUtils.showToast(AccountChangePasswordActivity.this,
                                TextUtils.isEmpty(errorMsg) ? getString(R.string.change_unknow_error) : errorMsg);
                    }
                }
            }.execute((Void[]) null);
        }
    }

    /**
     * Wipes stored credentials after a successful change. The password and cloud token are
     * overwritten with empty strings, the other keys are removed, and one commit applies all the
     * edits.
     */
    final void clearSavedPassword() {
        PreferenceStore prefStore = PreferenceStore.open(getApplicationContext(), "GeneralInfo");

        prefStore.putString("com.talmera.aws.password", "");
        prefStore.putString("com.talmera.aws.cloudtoken", "");
        prefStore.remove("com.talmera.aws.SmbLoginPassword");
        prefStore.remove("VipNumber");
        prefStore.remove("NeedSetVip");
        prefStore.remove("com.talmera.aws.shorttoken");
        
        prefStore.commit();
        Logger.info(TAG, "savePassword, editor token null");
    }

    /**
     * Starts all logouts and leaves the logging_out dialog up. logoutReceiver dismisses it when a
     * completion broadcast arrives; this method does not.
     */
    final void logout() {
        showProgress(R.string.logging_out);

        // UserSession is told to log out only when it reports a logged-in user.
        if (UserSession.isLoggedIn()) {
            UserSession.logout();
        }

        // getHandler returns null when no LinkService is connected, so PeerManager may receive a
        // null handler.
        PeerManager.logout(getBaseContext(), LinkServiceUtils.getHandler());
        UPNSManager.logout();
        
        CameraManager.releaseInstance();
    }

    /**
     * Any existing dialog is dismissed first, so at most one progress dialog is tracked. The new
     * one is indeterminate and the user cannot cancel it.
     */
    final void showProgress(int messageId) {
        dismissProgress();
        progressDialog = ProgressDialog.show(this, null, getString(messageId), true, false);
        progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.loading_anim_large));
    }

    final void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Clears TcpBufferManager, opens LoginActivity, finishes this activity, then broadcasts
     * close.activities so other listening activities close as well.
     */
    final void goToLogin() {
    	TcpBufferManager.clear();
    	
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        
        if(!finishing)
    	{
    		finishing = true;
    		finish();
    	}
        
        // This activity may also receive the broadcast, but finishing is already true, so its
        // close branch does nothing.
        Intent broadcasteIntent = new Intent("com.talmera.aws.close.activities");
    	sendBroadcast(broadcasteIntent);
    }
}
