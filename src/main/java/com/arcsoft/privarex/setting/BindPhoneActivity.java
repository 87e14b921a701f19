/*
 * Binds a phone number to the account in two steps. First the user enters the number and requests
 * a check code through UserSession.checkCode. Then, on the check-code step, the user enters the
 * code and submits both through UserSession.bindPhone. The results go to BindPhoneCodeHandler and
 * BindPhoneResultHandler, which receive this activity. showCheckCodeStep switches the layout to
 * the code area and starts a 60-second countdown on the resend link, which stays disabled until
 * the countdown ends. The progress dialog and the alert dialog are each created once and reused.
 */
package com.arcsoft.privarex.setting;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.talmera.aws.R;
import com.arcsoft.privarex.account.UserSession;
import com.arcsoft.privarex.utils.ForegroundAwareActivity;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.utils.DialogBuilder;

public class BindPhoneActivity extends ForegroundAwareActivity 
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
    	super.onCreate(savedInstanceState);

    	// Phones are locked to portrait and other devices to sensor landscape; this is set before
    	// the layout is inflated.
    	if (DeviceUtils.isPhone(this))
    	{
    		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        else
        {
        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
        
        setContentView(R.layout.bind_phone);
        initViews();
    }
    
    private void initViews()
    {
        // set onclick listener on title.
        findViewById(R.id.bind_phone_tv_title).setOnClickListener(new View.OnClickListener() 
        {   
            @Override
            public void onClick(View v) 
            {
                DeviceUtils.hideKeyboard(getApplicationContext(), getCurrentFocus());
                finish();
            }
        });
        
        // set onclick listener on Done button.
        findViewById(R.id.bind_phone_tv_done).setOnClickListener(new View.OnClickListener()
        {   
            @Override
            public void onClick(View v)
            {
                // Reads both fields on tap; bindPhone does the empty checks.
                bindPhone(phoneField.getText().toString(), captchaField.getText().toString());
            }
        });
        
        // set onClick for obtain captcha button.
        findViewById(R.id.bind_phone_btn_obtain_captcha).setOnClickListener(
                new View.OnClickListener()
                {   
                    @Override
                    public void onClick(View view) 
                    {
                        requestCaptcha(phoneField.getText().toString());
                    }
                });
        
        phoneField = (EditText) findViewById(R.id.bind_phone_et_phone_number);
        phoneField.setText(null);
        
        captchaField = (EditText) findViewById(R.id.bind_phone_et_captcha);
        
        obtainCodeView = (TextView) findViewById(R.id.bind_phone_tv_obtain_check_code);
        // The resend link starts disabled with text such as underlined "resend(60s)", built from
        // the format string with "<u>", countdown and "</u>".
        obtainCodeView.setEnabled(false);
        obtainCodeView.setText(Html.fromHtml(
                String.format("%s" + getString(R.string.smb_login_resend_check_code) + "(%ss)%s", 
                        "<u>", countdown, "</u>")));
        obtainCodeView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                requestCaptcha(phoneField.getText().toString());
            }
        });
    }
    
    final void requestCaptcha(final String phone)
    {                    
        // If the phone number is empty, then pop up alert.
        if (TextUtils.isEmpty(phone))
        {
            DeviceUtils.showToast(getApplicationContext(),R.string.smb_login_phone_number_empty);
        }
        else 
        {
        	// Hide the keyboard.
            DeviceUtils.hideKeyboard(getApplicationContext(), getCurrentFocus()); 
            
            showProgress(getString(R.string.connecting_message));
            
            // The progress dialog shown above stays up until something else dismisses it; the
            // result goes to BindPhoneCodeHandler, which holds this activity.
            UserSession.checkCode(phone, null, 3, new BindPhoneCodeHandler(this));
        }
    }
    
    private void bindPhone(final String phone, final String captcha)
    {
        // The phone is checked before the captcha, and only when both are non-empty does the
        // request go out.
        if (TextUtils.isEmpty(phone))
        {
            DeviceUtils.showToast(getApplicationContext(), R.string.smb_login_phone_number_empty);
        }
        else if (TextUtils.isEmpty(captcha))
        {
            DeviceUtils.showToast(getApplicationContext(),R.string.smb_login_captcha_empty);
        }
        else
        {
            // Hide the keyboard.
            DeviceUtils.hideKeyboard(getApplicationContext(), getCurrentFocus());
            
            showProgress(getString(R.string.connecting_message));
            
            UserSession.bindPhone(phone, captcha, new BindPhoneResultHandler(this));
        }
    }
    
    final void showCheckCodeStep(String phone)
    {
        // Hides the phone-entry area and shows the code area with the Done button.
        findViewById(R.id.bind_phone_ll_enter_phone_area).setVisibility(View.GONE);
        findViewById(R.id.bind_phone_ll_enter_checkcode_area).setVisibility(View.VISIBLE);
        findViewById(R.id.bind_phone_tv_done).setVisibility(View.VISIBLE);
        
        // Clears any code typed earlier, for example when a code is requested again.
        captchaField.setText(null);
      
        startCountdown();
        String messageString = getString(R.string.register_enter_check_code_message, phone);
        
        TextView messageView = (TextView) findViewById(R.id.bind_phone_tv_message);
        SpannableString strbuilder = new SpannableString(messageString);
        // Only the first occurrence of the number is turned black; if the formatted message
        // doesn't contain it, no span is set.
        int start = messageString.indexOf(phone);
        if (start != -1) 
        {
            int end = start + phone.length();
            strbuilder.setSpan(new ForegroundColorSpan(
                    getResources().getColor(R.color.clr_black)), start, end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        messageView.setText(strbuilder);
        messageView.setMovementMethod(LinkMovementMethod.getInstance());
    }
    
    final boolean isCheckCodeStepShown()
    {
        // The countdown uses this check, so it stops ticking once the code area is hidden.
        return findViewById(R.id.bind_phone_ll_enter_checkcode_area).getVisibility() == View.VISIBLE;
    }
    
    public void startCountdown()
    {
        // Removing pending messages before sending the first one keeps only one tick chain
        // running, even if the countdown restarts.
        countdown = 60;
        obtainCodeView.setEnabled(false);
        countdownHandler.removeMessages(0);
        countdownHandler.sendEmptyMessage(0);
    }
    
    // UI Elements.
    EditText phoneField;
    EditText captchaField;
    TextView obtainCodeView;
    
    // Progress dialog.
    private ProgressDialog progressDialog = null;
    
    // CAPTCHA count down.
    int countdown = 60;
    private final Handler countdownHandler = new Handler() 
    {
        @Override
        public void handleMessage(android.os.Message msg) 
        {
            // The first message arrives at once and lowers 60 to 59, and each later one is sent
            // 1000 ms after the previous. When countdown reaches 0, the link is enabled and shows
            // no seconds.
            if (msg.what == 0 && isCheckCodeStepShown())
            {
                countdown--;
                
                if (countdown > 0)
                {
                    obtainCodeView.setText(Html.fromHtml(
                            String.format("%s" + getString(R.string.smb_login_resend_check_code) + "(%ss)%s", 
                                    "<u>", countdown, "</u>")));
                    sendEmptyMessageDelayed(0, 1000);
                } 
                else 
                {
                    obtainCodeView.setEnabled(true);
                    obtainCodeView.setText(Html.fromHtml("<u>"+
                            getString(R.string.smb_login_resend_check_code) + "</u>"));
                }
            }
        }
    };
    
    // Alert dialog.
    private AlertDialog dialog;
    /**
     * Reuses the existing dialog: only its message is replaced before it is shown again.
     */
    public void showProgress(String text)
    {
        if (progressDialog == null)
        {
            progressDialog = ProgressDialog.show(this, null, text, true, false);
            progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.loading_anim_large));
        }
        else
        {
            progressDialog.setCancelable(false);
            progressDialog.setMessage(text);
        }
        progressDialog.show();
    }
    
    /**
     * The dialog is dismissed but kept, so showProgress can show it again.
     */
    public void dismissProgress()
    {
        if (progressDialog != null)
        {
            progressDialog.dismiss();
        }
    }
    
    /**
     * The title is set only when the dialog is first built; later calls change the message and OK
     * listener but keep the first title.
     */
    public void showAlert(String title, int messageId)
    {
        final DialogInterface.OnClickListener onBtnOkClickListener = new DialogInterface.OnClickListener() 
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        };
        
        if (dialog == null) 
        { 
            // create a dialog
            dialog = DialogBuilder.newBuilder(this).setTitle(title).setPositiveButton(
                    getResources().getString(R.string.btn_ok),
                    onBtnOkClickListener).create();
        }
        else
        {
            // BUTTON1 replaces the button set at creation with a fresh OK listener.
            dialog.setButton(AlertDialog.BUTTON1, getResources().getString(
                    R.string.btn_ok), onBtnOkClickListener);
        }
        dialog.setCancelable(true);
        dialog.setMessage(getString(messageId));
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }
}
