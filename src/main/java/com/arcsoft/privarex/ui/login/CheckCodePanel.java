/*
 * Drives a check-code panel used both for registering and for resetting a forgotten password.
 * show() fills and wires the panel's views once per visit and hide() reverses that. The click
 * listeners and CountdownHandler it creates reach back into its package-visible fields (action,
 * checkCode, passwordAreaShown, countdown, obtainCodeView) to read input and update the resend
 * link. Submit and resend requests go out through the CheckCodeActions callback given at
 * construction, and countdown ticks are dropped once isShowing() is false.
 */
package com.arcsoft.privarex.ui.login;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.Html;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.talmera.aws.R;
import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.utils.DeviceUtils;

public class CheckCodePanel
{
	String action;
	final Activity activity;
	private String account;
	private boolean active = false;
	TextView obtainCodeView;
	String checkCode;
	final Context context;
	boolean passwordAreaShown = false;
	private final View panel;
	/**
	 * Seeded from the static interval when the panel is built; startCountdown reseeds it, so the
	 * label drawn in show() reflects whatever value it holds at that moment.
	 */
	int countdown = resendIntervalSeconds;
    /**
     * Built with the no-argument Handler constructor, so it posts to the looper of the thread that
     * constructs the panel.
     */
    private final Handler countdownHandler = new CountdownHandler(this);
	final CheckCodeActions callback;
	/**
	 * Static, so a value set by one show() carries over to later shows and other panels:
	 * ForgetPassword with phone registration raises it to 180, and only the Register branch sets
	 * it back to 60.
	 */
	private static int resendIntervalSeconds = 60;
	
	public CheckCodePanel(Activity activity, View panel, CheckCodeActions callback)
	{
		this.context = activity.getApplicationContext();
		this.activity = activity;
		this.panel = panel;
		this.callback = callback;
	}
	
	public void show(String account, String checkCode, String action)
	{
		// A second show() while active is ignored, so the account, action and listeners bound on
		// the first show stay in place until hide() runs.
		if (isShowing())
		{
			return;
		}
		active = true;
		this.action = action;
		this.account = account;
		this.checkCode = checkCode;
		panel.setVisibility(View.VISIBLE);
		panel.setOnClickListener(new HideKeyboardClickListener(this));
		panel.findViewById(R.id.login_tv_cancel).setOnClickListener(new CancelClickListener(this));
		EditText captchaInput = (EditText) panel.findViewById(R.id.login_et_captcha);
		// In the Register branch this field is hidden afterwards, but it still holds the verified
		// code, which SubmitClickListener reads back as the check code.
		captchaInput.setText(this.checkCode);
		EditText newPasswordInput = (EditText) panel.findViewById(R.id.login_et_new_password);
		EditText confirmPasswordInput = (EditText) panel.findViewById(R.id.login_et_confirm_password);
		TextView doneButton =  (TextView) panel.findViewById(R.id.login_tv_done);
		doneButton.setOnClickListener(new SubmitClickListener(this, captchaInput, newPasswordInput, confirmPasswordInput, account));
		obtainCodeView = (TextView) panel.findViewById(R.id.login_tv_obtain_check_code);
		obtainCodeView.setEnabled(false);
		// The underlined label shows the current countdown; e.g. with countdown at 60 it reads the
		// resend text followed by (60s).
		obtainCodeView.setText(Html.fromHtml(String.format("%s" + context.getString(R.string.smb_login_resend_check_code) + "(%ss)%s", new Object[]{"<u>", Integer.valueOf(countdown), "</u>"})));
		obtainCodeView.setOnClickListener(new ObtainCodeClickListener(this, newPasswordInput, confirmPasswordInput, account));
		if ("Register".equalsIgnoreCase(this.action))
		{
			showPasswordArea();
			context.getString(R.string.register_enter_check_code_message, new Object[]{account});
			captchaInput.setInputType(InputType.TYPE_CLASS_NUMBER);
			((TextView) panel.findViewById(R.id.login_tv_title)).setText(R.string.register_enter_password_title);
			captchaInput.setVisibility(View.GONE);
			((TextView) panel.findViewById(R.id.login_et_new_password)).setText(null);
			((TextView) panel.findViewById(R.id.login_et_confirm_password)).setText(null);
			doneButton.setText(R.string.btn_register);
			((TextView) panel.findViewById(R.id.login_tv_message)).setText(R.string.register_enter_password_tips);
			resendIntervalSeconds = 60;
			obtainCodeView.setVisibility(View.GONE);
			
		}
		else if ("ForgetPassword".equalsIgnoreCase(this.action))
		{
			showPasswordArea();
			captchaInput.setVisibility(View.VISIBLE);
			captchaInput.setInputType(InputType.TYPE_CLASS_NUMBER);
			String message = context.getString(R.string.forget_password_check_code_message, new Object[]{account});
			((TextView) panel.findViewById(R.id.login_tv_title)).setText(R.string.forget_password_set_new_password);
			((TextView) panel.findViewById(R.id.login_et_captcha)).setText(null);
			((TextView) panel.findViewById(R.id.login_et_new_password)).setText(null);
			((TextView) panel.findViewById(R.id.login_et_confirm_password)).setText(null);
			TextView messageView = (TextView) panel.findViewById(R.id.login_tv_message);
			SpannableString spannable = new SpannableString(message);
			// Colors only the first occurrence of the account in the formatted message; if the
			// translated text lacks it, the message is shown uncolored.
			int index = message.indexOf(account);
			if (index != -1)
			{
				int end = account.length() + index;
				spannable.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.clr_black)), index, end
						, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			messageView.setText(spannable);
			messageView.setMovementMethod(LinkMovementMethod.getInstance());
			doneButton.setText(R.string.done);
			obtainCodeView.setVisibility(View.VISIBLE);
			if (AppConfig.phoneRegistration)
			{
				resendIntervalSeconds = 180;
			}
			startCountdown();
		}
	}
	
	public void hide()
	{
		// Drops pending countdown ticks so that a later show() does not continue an old count.
		countdownHandler.removeCallbacksAndMessages(null);
		DeviceUtils.hideKeyboard(context, activity.getCurrentFocus());
		panel.setVisibility(View.GONE);
		panel.findViewById(R.id.login_ll_password_area).setVisibility(View.GONE);
		active = false;
		passwordAreaShown = false;
	}
	
	public void showPasswordArea()
	{
		// The guard keeps the fields from being refilled with checkCode a second time, which would
		// overwrite what the user typed.
		if (passwordAreaShown)
		{
			return;
		}
		passwordAreaShown = true;
		panel.findViewById(R.id.login_ll_password_area).setVisibility(View.VISIBLE);
		EditText newPasswordInput = (EditText) panel.findViewById(R.id.login_et_new_password);
		newPasswordInput.setText(checkCode);
		EditText confirmPasswordInput = (EditText) panel.findViewById(R.id.login_et_confirm_password);
		confirmPasswordInput.setText(checkCode);
		if ("Register".equalsIgnoreCase(action))
		{
			newPasswordInput.setHint(R.string.password);
			confirmPasswordInput.setHint(R.string.confirm_password);
		}
		else
		{
			newPasswordInput.setHint(R.string.new_password);
			confirmPasswordInput.setHint(R.string.confirm_new_password);
		}
	}
	
	public boolean isShowing()
	{
		return active;
	}

	public String getAccount() {
		return account;
	}
	
	public void startCountdown()
	{
		countdown = resendIntervalSeconds;
		obtainCodeView.setEnabled(false);
		// Removing queued ticks before sending one keeps a single tick chain alive; otherwise each
		// restart would add a chain and the count would fall several seconds per second.
		countdownHandler.removeMessages(0);
		countdownHandler.sendEmptyMessage(0);
	}
	
}
