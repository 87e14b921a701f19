/*
 * Shows the signed-in account's email and lets the user either submit a new address or open the
 * password-change screen. loadSettings reads the stored username into email, and initViews wires
 * the rows. Confirming a valid address in the dialog runs submitEmailChange in the background. On
 * success it stores the new username, resets PasswordPolicy and starts logout. A later logout
 * broadcast, handled by the receiver, sends the user to LoginActivity. The finishing flag keeps
 * finish() from running twice, and destroyed stops a late task result from touching the UI.
 */
package com.arcsoft.privarex.setting;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.talmera.aws.R;
import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.account.UserSession;
import com.arcsoft.privarex.callback.NetworkChecker;
import com.arcsoft.privarex.camera.CameraManager;
import com.arcsoft.privarex.core.PeerManager;
import com.arcsoft.privarex.player.TcpBufferManager;
import com.arcsoft.privarex.purchase.ErrorMessageParser;
import com.arcsoft.privarex.purchase.PurchaseManager;
import com.arcsoft.privarex.service.LinkServiceUtils;
import com.arcsoft.privarex.ui.login.LoginActivity;
import com.arcsoft.privarex.upns.UPNSManager;
import com.arcsoft.privarex.utils.BackgroundTask;
import com.arcsoft.privarex.utils.ForegroundAwareActivity;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.utils.DialogBuilder;
import com.arcsoft.privarex.utils.PasswordPolicy;
import com.arcsoft.privarex.utils.PreferenceStore;
import com.arcsoft.privarex.widget.SettingItemView;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class AccountEmailActivity extends ForegroundAwareActivity
{
	/**
	 * Tag used by the receiver's log lines.
	 */
	private final String logTag = "AccountEmailActivity";
    /**
     * newEmail holds the trimmed dialog input and email starts as the stored username; the
     * receiver clears both once it acts, so a second logout broadcast finds them empty and does
     * nothing.
     */
    String newEmail, email;
    private String password, username;
    private ProgressDialog progressDialog = null;
    AlertDialog dialog;
    /**
     * Set to true just before each finish() call here, in goToLogin and in the receiver, so
     * overlapping triggers finish the activity only once.
     */
    boolean finishing = false;
    
	private SettingItemView emailItem;
	SettingItemView emailAddressItem, changePasswordItem;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_email);
		
		// Must run before initViews, which puts username into the email row's subtitle.
		loadSettings();
		initViews();
		
		// Registered for the whole activity lifetime and unregistered in onDestroy.
		IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.talmera.aws.logoutcompleted");
        intentFilter.addAction("com.talmera.aws.UpnsLogoutCompleted");
        intentFilter.addAction("com.talmera.aws.close.activities");
        intentFilter.addAction("com.talmera.aws.NetworkStateChanged");
        registerReceiver(receiver, intentFilter);
        
        // Sets only the starting state; later NetworkStateChanged broadcasts turn both rows on and
        // off.
        if (!NetworkChecker.isNetworkAvailable())
        {
            emailAddressItem.setEnabled(false);
            changePasswordItem.setEnabled(false);
        }
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
	}
	
	@Override
	public void onDestroy()
	{
		// Set first so a background task finishing after this point skips its UI work in
		// onPostExecute.
		destroyed = true;
		dismissProgress();
        
        if (dialog != null)
        {
            dialog.dismiss();
            dialog = null;
        }
		
		unregisterReceiver(receiver);

		super.onDestroy();
	}
	
	/*
	 * Load the setting values
	 */
	private void loadSettings()
	{
		PreferenceStore preferenceStore = 
		        PreferenceStore.open(getApplicationContext(), "GeneralInfo");
		// Defaults to an empty string when nothing is stored, which also leaves email empty, so
		// the receiver's non-empty check blocks the jump to login.
		username = preferenceStore.getString("com.talmera.aws.username", "");
		email = username;
		password = preferenceStore.getString("com.talmera.aws.password", "");
		// Notifications default to on when no value was saved.
		AppConfig.receiveNotification = preferenceStore.getBoolean("com.talmera.aws.RecvNotification", 
		        true);
	}
	
	private void initViews()
	{
		View backButton = findViewById(R.id.email_tv_back_logo);
		backButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				onBackPressed();
            }
	    });

		emailItem = (SettingItemView) findViewById(R.id.account_email);
		emailItem.setSubtitleText(username);
		// The current-email row only displays the address: it ignores taps and has no pressed
		// background.
		emailItem.setClickable(false);
		emailItem.setBackgroundResource(0);
		
		emailAddressItem = (SettingItemView) findViewById(R.id.account_email_address);
		emailAddressItem.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				showChangeEmailDialog();
            }
	    });

		changePasswordItem = (SettingItemView) findViewById(R.id.account_change_password);
		changePasswordItem.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(getApplicationContext(), AccountChangePasswordActivity.class);
                startActivity(intent);
            }
	    });
	}
	
	/**
	 * Any earlier progress dialog is closed first, so at most one is shown; the last argument
	 * false makes it non-cancelable by the user.
	 */
	final void showProgress(int titleId)
	{
		dismissProgress();
		progressDialog = ProgressDialog.show(this, null, getString(titleId), true, false);
		progressDialog.setIndeterminateDrawable(
		        getResources().getDrawable(R.drawable.loading_anim_large));
	}
	
	final void dismissProgress()
	{
		if (progressDialog != null)
		{
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	
	@Override
	public void onBackPressed() 
	{
		if (!finishing)
		{
			finishing = true;
			finish();
		}
    }
	
	/*
	 * Show the change email dialog.
	 */
	final void showChangeEmailDialog()
    {
		// Closes a dialog that is still open so only one change-email dialog exists at a time.
		if (dialog != null)
		{
			dialog.dismiss();
			dialog = null;
		}
		
		LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View view = inflater.inflate(R.layout.change_email_dlg, null);
		
		final EditText text = (EditText) view.findViewById(R.id.chemail_dlg_tv_new_email);
		text.setTypeface(Typeface.DEFAULT);
		
		dialog = DialogBuilder.newBuilder(this)
			.setTitle(getResources().getString(R.string.change_email))
			.setView(view)
			.setPositiveButton(getResources().getString(R.string.btn_ok), new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialogInterface, int which)
				{
					DialogBuilder.setDialogEnabled(dialog, true);
					
					newEmail = text.getText().toString().trim();
					
					// On an invalid address the dialog closes after the toast, and the user has to
					// reopen it to try again.
					if (!PasswordPolicy.isValidEmail(newEmail))
					{

                        DeviceUtils.showToast(
                                getApplicationContext(),
                                getResources().getString(R.string.invalid_email));
                        DeviceUtils.hideKeyboard(AccountEmailActivity.this, view);
                        
                        dialog.dismiss();
                        dialog = null;
                    }
					else
					{
						DialogBuilder.setDialogEnabled(dialog, true);
						DeviceUtils.hideKeyboard(AccountEmailActivity.this, view);
							
						dialog.dismiss();
                        dialog = null;
                        
                        // Runs only after the dialog has closed; the task reads the newEmail field
                        // set above.
                        submitEmailChange();
                    }
				}
			})
			.setNegativeButton(getResources().getString(R.string.btn_cancel), new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialogInterface, int which)
				{
					DialogBuilder.setDialogEnabled(dialog, true);
					DeviceUtils.hideKeyboard(AccountEmailActivity.this, view);
					
					dialog.dismiss();
					dialog = null;
                }
			})
			.create();
		
		// When the dialog appears, the input gets focus and the soft keyboard is forced open.
		dialog.setOnShowListener(new DialogInterface.OnShowListener() 
		{
			@Override
			public void onShow(DialogInterface dialogInterface)
			{
				text.setFocusable(true);
				text.setFocusableInTouchMode(true);
				text.requestFocus();
			    	
				InputMethodManager imm = (InputMethodManager) getSystemService(
						Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(InputMethodManager.RESULT_UNCHANGED_SHOWN,
						InputMethodManager.SHOW_FORCED);
				
				// Resize the layout for the soft keyboard so the dialog buttons stay reachable.
				getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            }
		});
		
		// Back and outside taps don't close the dialog; only OK or Cancel do.
		dialog.setCancelable(false);
		dialog.show();
    }
	
	final void submitEmailChange()
	{
        // onPreExecute shows progress on the UI thread, doInBackground sends the old and new
        // address, and onPostExecute handles the integer result code.
        new BackgroundTask<Void, Void, Integer>()
        {
            @Override
            protected void onPreExecute()
            {
                showProgress(R.string.connecting_message);
            }
            
            @Override
            protected Integer doInBackground(Void... params)
            {
                return PurchaseManager.changeEmail(AccountEmailActivity.this, email, newEmail);
            }
            
            @Override
            protected void onPostExecute(Integer result)
            {
                if (!destroyed)
                {
                    dismissProgress();
                    
                    // 0 means success; any other code goes to ErrorMessageParser, and an empty
                    // message falls back to the generic change-email error.
                    if (result.intValue() == 0)
                    {
                        // The username is saved before logout, so the next loadSettings shows the
                        // new address.
                        saveUsername();
                        PasswordPolicy.reset(AccountEmailActivity.this);
                        logout();
                    }
                    else
                    {
                        String message = ErrorMessageParser.getErrorMessage(AccountEmailActivity.this,
                                result.intValue());
                        DeviceUtils.showToast(AccountEmailActivity.this,
                                TextUtils.isEmpty(message) ? getString(R.string.change_email_unknow_error) : message);
                    }
                }
            }
            
        }.execute((Void[]) null);
    }
	
	final void logout() 
    {
        // This progress dialog stays up until the receiver dismisses it on a logout broadcast.
        showProgress(R.string.logging_out);
        
        // The session logout runs only if a user is logged in; the peer, UPNS and camera teardown
        // below always runs.
        if (UserSession.isLoggedIn())
        {
            UserSession.logout();
        }
        
		PeerManager.logout(getBaseContext(), LinkServiceUtils.getHandler());
		
		UPNSManager.logout();
		CameraManager.releaseInstance();
    }
	
	final void goToLogin()
    {
        // Clears the buffers before the screens are torn down.
        TcpBufferManager.clear();
        
        // Asks the other screens to close. If this activity receives the same broadcast, the
        // finishing flag set below stops a second finish().
        Intent i = new Intent("com.talmera.aws.close.activities");
        sendBroadcast(i);
        
        i = new Intent(this, LoginActivity.class);
        startActivity(i);
        
        if (!finishing)
        {
            finishing = true;
        	finish();
        }
    }
	
	final void saveUsername() 
    {        
        PreferenceStore pfs = PreferenceStore.open(getApplicationContext(),
                "GeneralInfo");
        // The new address replaces the username under the same key that loadSettings reads.
        pfs.putString("com.talmera.aws.username", newEmail);
        pfs.commit();
    }
	
	/**
	 * Message codes for handler: 0 dismisses the progress dialog and 1 shows the connecting
	 * progress.
	 */
	private final int msgDismissProgress = 0;
    private final int msgShowProgress = 1;
    
    boolean destroyed = false;
    
	private final Handler handler = new Handler(new Handler.Callback()
	{
	    @Override
	    public boolean handleMessage(Message msg) 
	    {
	        switch (msg.what) 
	        {
	        case msgDismissProgress:
	        	dismissProgress();
                break;
                
	        case msgShowProgress:
	        	showProgress(R.string.connecting_message);
	        	break;
	        	
	        default: 
	        	break;
	        }
	        
	        // Returning false leaves the message unhandled for the Handler itself.
	        return false;
	    }
	});
	
	BroadcastReceiver receiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();
			
			if (action.equalsIgnoreCase("com.talmera.aws.logoutcompleted"))
            {
                Logger.info(logTag, "receiver P2PLogout broadcast");
                
                // Only acts after an email change has set both values, so a logout started
                // elsewhere doesn't send this screen to login.
                if (!TextUtils.isEmpty(newEmail) && !TextUtils.isEmpty(email))
                {
                    dismissProgress();
                    
                    if (dialog != null)
                    {
                        dialog.dismiss();
                        dialog = null;
                    }
    
                    // Clearing both values makes whichever logout broadcast arrives second a
                    // no-op.
                    newEmail = email = "";
                    
                    goToLogin();
                }
            }
            else if (action.equalsIgnoreCase("com.talmera.aws.close.activities"))
            {
                Logger.error(logTag, "receiver close activity broadcast");
                
                if (!finishing)
                {
                    finishing = true;
                    finish();
                }
            }
            else if (action.equalsIgnoreCase("com.talmera.aws.UpnsLogoutCompleted"))
            {
                Logger.info(logTag, "receiver upns Logout broadcast");
                
                 if (!TextUtils.isEmpty(newEmail) && !TextUtils.isEmpty(email))
                {
                    dismissProgress();
                    
                    if (dialog != null)
                    {
                        dialog.dismiss();
                        dialog = null;
                    }
                    
                    newEmail = email = "";
                    
                    goToLogin();
                }
            }
			else if (action.equalsIgnoreCase("com.talmera.aws.NetworkStateChanged"))
			{
			    // A missing extra counts as offline, so both rows are disabled.
			    if (intent.getBooleanExtra("com.talmera.aws.NetworkCurrentState", false))
			    {
			        emailAddressItem.setEnabled(true);
                    changePasswordItem.setEnabled(true);
			    }
			    else
			    {
			        emailAddressItem.setEnabled(false);
		            changePasswordItem.setEnabled(false);
			    }
			}
		}
	};
}
