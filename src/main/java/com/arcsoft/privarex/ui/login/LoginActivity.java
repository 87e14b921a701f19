/*
 * Runs the sign-in flow: it builds a pager of account panels, fills them from saved preferences,
 * and starts a login either when a button is pressed or automatically when saved credentials and a
 * network are present. Cloud logins go through UserSession.login with a LoginFailureHandler, while
 * the SMB and binding modes go through SmbManager with listeners held in fields; results come back
 * through saveAccount, applyRegisteredAccount, openMainScreen and the dialog helpers. The panels
 * share state through fields: username, password, cloudToken, loginWith and smbPhoneNumber are
 * written by the bind methods and read by onCreate and the login methods, so initPager must run
 * before the auto-login check. A device-authorisation view replaces the login root and uses the
 * handler's messages 0 and 1 as one-second countdowns, and other message codes are passed to
 * panelHandler. One progress dialog and one alert dialog field are kept and reused, and onDestroy
 * dismisses both.
 */
package com.arcsoft.privarex.ui.login;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Scroller;
import android.widget.TextView;

import com.talmera.aws.R;
import com.arcsoft.privarex.DrawerMainActivity;
import com.arcsoft.privarex.IPCamApplication;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.data.AccountBean;
import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.AppMode;
import com.arcsoft.privarex.account.UserSession;
import com.arcsoft.privarex.analytics.FlurryHelper;
import com.arcsoft.privarex.callback.NetworkChecker;
import com.arcsoft.privarex.core.PeerManager;
import com.arcsoft.privarex.InstallationId;
import com.arcsoft.privarex.h.CourseTreeCache;
import com.arcsoft.privarex.smb.LoginResultListener;
import com.arcsoft.privarex.smb.SmbLoginListener;
import com.arcsoft.privarex.smb.SmbManager;
import com.arcsoft.privarex.upns.UPNSManager;
import com.arcsoft.privarex.utils.ContactPreferences;
import com.arcsoft.privarex.utils.PreferenceStore;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.utils.DialogBuilder;
import com.arcsoft.privarex.utils.PasswordPolicy;
import com.arcsoft.privarex.utils.BaseFragmentActivity;
import com.arcsoft.privarex.widget.ResizedRelativeLayout;
import com.arcsoft.coreapi.sdk.CoreCloudDef;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * Login screen hosting a pager of panels. The panels depend on AppConfig.appMode: PrivarexSMB has
 * [login, forget password], HemuPro has [login] only, and every other mode has [signup, login,
 * forget password]. The page indices used by showLoginPage, showForgetPage, showRegisterPage and
 * onCreate all assume this order.
 */
public class LoginActivity extends BaseFragmentActivity {

	/**
	 * Saved cloud token, loaded together with the password only while auto-login is on; when it is
	 * non-empty, loginWithCredentials logs in by token and sends an empty password.
	 */
	String cloudToken;
	/**
	 * Account name shared between panels: the bind methods fill it from preferences, the last
	 * login account replaces it when phone registration is on, each login attempt overwrites it,
	 * and in the SMB panel every edit of the username field overwrites it too.
	 */
	String username;
	/**
	 * Account used for the most recent login, written to preferences by both login methods; it is
	 * compared with smbPhoneNumber to decide whether the phone number or the username prefills the
	 * fields.
	 */
	private String loginWith;
	/**
	 * Password used for auto-login or for a login that leaves the field empty; in the SMB panel it
	 * follows every edit of the password field and is what that panel's login button sends.
	 */
	String password;
	/**
	 * Saved SMB phone number; it is used in place of username wherever it equals loginWith.
	 */
	String smbPhoneNumber;

    /**
     * Username field of whichever login panel was bound; both the SMB and the cloud bind methods
     * assign it, and focusUsernameField and the login buttons read it.
     */
    EditText usernameField;
    /**
     * Password field of the cloud login panel only; the SMB panel binds its own local field with
     * the same name.
     */
    EditText passwordField;
    /**
     * Both experience buttons are hidden when bound and shown only in the phone-number modes when
     * the config flag and experienceEnabled both allow it; their click handlers do nothing.
     */
    Button signupExperienceButton;
    Button loginExperienceButton;
    /**
     * 是否HEMU体验账号登陆引导显示,默认是显示
     */
    boolean experienceEnabled;
    View signupTipsLayout;
    CheckBox signupCheckbox;
    View newsletterLayout;
    TextView policyText;
    ConfirmEmailFragment keyHandler;
    /**
     * Captcha request area of the phone sign-up panel; it stays null until that panel is bound,
     * which is why the sign-up watcher checks it before use.
     */
    View captchaArea;
    TextView captchaCountText;
    EditText signupAccountField;
    EditText forgetAccountField;
    /**
     * Both back handlers check this panel; while it is showing, back hides it instead of leaving
     * the screen.
     */
    CheckCodePanel checkCodePanel;
    /**
     * What the check-code panel asks for: check codes, phone sign-up and new passwords.
     */
    final CheckCodeActions stateListener = new LoginActivity$CheckCodePanelActions(this);
    ViewPager viewPager;
    ImageView appLogo;

    private LoginPagerAdapter pagerAdapter;
    /**
     * Panels in pager order, filled only by initPager; showRegisterPage focuses index 0.
     */
    final ArrayList<View> pageViews = new ArrayList<View>();

    private LayoutInflater layoutInflater;

    /**
     * Seconds left on the resend-code countdown; handler message 0 shows the value and counts it
     * down, and startResendCountdown resets it to 60.
     */
    int resendCountdown = 60;
    /**
     * Seconds left on the verify-button countdown, driven by handler message 1 and reset to 60 by
     * startVerifyCountdown.
     */
    int verifyCountdown = 60;
    int pendingCountdown = 60;
    int retryCountdown = 60;

    TextView deviceAuthCodeField;
    Button verifyButton;
    Button forgetSendButton;
    TextView resendCodeText;
    /**
     * True while the device-authorisation view replaces the login root; back then closes that view
     * first.
     */
    boolean deviceAuthActive = false;

    /**
     * onCreate reads this flag, and the bind methods read it again later from inside initPager, so
     * the auto-login check uses the bind method's value; the default differs between reads: false
     * in onCreate and the SMB panel, true in the cloud login panel.
     */
    boolean autoLogin = false;

    /**
     * Network listener registered in onResume and unregistered in onPause, so it runs only while
     * the screen is in the foreground.
     */
    final NetworkStateHandler lifecycleTimer = new NetworkStateHandler(this);

    /**
     * Single progress dialog, reused by showProgress and dismissed in onDestroy.
     */
    private ProgressDialog progressDialog = null;
	/**
	 * Shared alert dialog; most show methods dismiss and rebuild it, while showAlertDialog reuses
	 * it when it exists.
	 */
	AlertDialog alertDialog;

    private boolean accountDeleted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IPCamApplication.prepareResources();

        // sets default orientation depending on UI type.
        setRequestedOrientation(DeviceUtils.isPhone(this) ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

        // When the current orientation does not yet match the one just requested, setup stops here
        // and no layout is set in this pass; for example, a phone still in landscape returns at
        // once after asking for portrait.
        Configuration config = getResources().getConfiguration();
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE &&
                DeviceUtils.isPhone(this)) {
            // do nothing
            return;
        } else if (config.orientation == Configuration.ORIENTATION_PORTRAIT &&
                !DeviceUtils.isPhone(this)) {
            // do nothing
            return;
        }

        PreferenceStore store = PreferenceStore.open(getApplicationContext(), "GeneralInfo");
        // The experience flag defaults to true when it was never stored; it is read before
        // initPager because the bind methods use it to decide whether the experience buttons show.
        experienceEnabled = store.getBoolean("com.talmera.aws.ExperienceHemuRecordedVideo", true);

        PeerManager.init(getApplicationContext());

        // An existing session skips the login UI and goes straight to the main screen, which also
        // finishes this activity.
        if (UserSession.isLoggedIn()) {
            openMainScreen();
        } else {
            autoLogin = store.getBoolean("AutoLogin", false);
            Logger.debug("LoginActivity", "onCreate autoLogin is = " + autoLogin);
            setContentView(R.layout.activity_login);
            // initPager must run before the page choice and the auto-login check, because the bind
            // methods it calls load username, loginWith, password and cloudToken from preferences.
            initPager();
            // Converts 4 dp to pixels for this screen; for example, it gives 8 px at a density of
            // 2.
            float pageMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
                    .getDisplayMetrics());
            viewPager.setPageMargin((int) pageMargin);
            // The SMB mode always opens on its login page at index 0; other modes open on index 0,
            // sign-up, only when no account has been used yet, and otherwise on index 1.
            if (AppConfig.appMode == AppMode.PrivarexSMB) {
            	viewPager.setCurrentItem(0);
            } else {
            	if (TextUtils.isEmpty(username) && TextUtils.isEmpty(loginWith)) {
                    viewPager.setCurrentItem(0);
                } else {
                	viewPager.setCurrentItem(1);
                }
            }

            // If password was changed on another device, notify the user.
            boolean isChangedPassword = getIntent().getBooleanExtra("com.talmera.aws.passwordchanged", false);
            PreferenceStore store2 = PreferenceStore.open(getApplicationContext(), "GeneralInfo");
            boolean isChangePasswordByMyself = store2.getBoolean("com.talmera.aws.passwordchangebyself", false);
            // The alert shows only when the intent says the password changed and the preference
            // marking a change made on this device is not set; that preference is then cleared, so
            // it suppresses a single alert.
            if (isChangedPassword && !isChangePasswordByMyself) {
            	showAlert(getResources().getString(R.string.uh_oh), getString(R.string.password_changed));
            }
            if (isChangePasswordByMyself) {
            	store2.putBoolean("com.talmera.aws.passwordchangebyself", false)
                .commit();
            }
            // If there is networking, auto login.
            if (autoLogin && NetworkChecker.isNetworkAvailable() && (!TextUtils.isEmpty(username)
                    || !TextUtils.isEmpty(smbPhoneNumber)) && (!TextUtils.isEmpty(password)
                    || !TextUtils.isEmpty(cloudToken))) {
                // If SMB, verify credentials.
                if (AppConfig.appMode == AppMode.PrivarexSMB || AppConfig.appMode == AppMode.HemuPro) {
                    // The SMB and binding modes go through the SMB manager with the username and
                    // password; the cloud token is not passed.
                    loginHemu(username, password);
                } else {
                	String slogin = "";
                	// The phone number is used only when it is the account last logged in with,
                	// otherwise the username; a saved cloud token then lets loginWithCredentials
                	// skip the password.
                	if (!TextUtils.isEmpty(smbPhoneNumber)
                        && smbPhoneNumber.equals(loginWith)) {
                		slogin = smbPhoneNumber;
                	} else {
                		slogin = username;
                	}
                	loginWithCredentials(slogin, password, cloudToken);
                }
            }
            // Set when the previous screen deleted the account; it triggers a confirmation that
            // cannot be cancelled.
            this.accountDeleted = getIntent().getBooleanExtra("com.talmera.aws.DeleteAccountSuccess", false);
            if (this.accountDeleted) {
            	String title = getString(R.string.delete_account_success_dialog_title);
            	String content = getString(R.string.delete_account_success_dialog_content);
            	showDeleteAccountSuccess(title, content);
            }
        }
    }

    @Override
    public void onStart() {
        // Tell flurry the activity started, for analytics.
        FlurryHelper.onStart(this);
        super.onStart();
        // The application tracker gets start, end, resume and pause for this activity alongside
        // the analytics helper.
        IPCamApplication.getTracker().onStart(this);
    }

    @Override
    public void onStop() {
        // Tell flurry the activity stopped, for analytics.
        FlurryHelper.onEnd(this);
        super.onStop();
        IPCamApplication.getTracker().onEnd(this);
    }

    @Override
    public void onBackPressed() {
        // Back closes the innermost layer first: the device-authorisation view, then the
        // check-code panel, and only after that the default behaviour.
        if (this.deviceAuthActive) {
            hideDeviceAuth();
        } else if (checkCodePanel != null && checkCodePanel.isShowing()) {
            checkCodePanel.hide();
        } else {
            super.onBackPressed();
        }
    }

    private void initPager() {
        // The inflater is stored before the create methods run, since each of them inflates with
        // it.
        layoutInflater = LayoutInflater.from(this);
        // The order of the adds fixes the page indices; in the default branch, for example,
        // sign-up is 0, login 1 and forget password 2, which matches the indices in showLoginPage,
        // showForgetPage and showRegisterPage.
        if (AppConfig.appMode == AppMode.PrivarexSMB) {
            pageViews.add(createLoginPanel());
            pageViews.add(createForgetPanel());
        } else if (AppConfig.appMode == AppMode.HemuPro) {
            pageViews.add(createLoginPanel());
        } else {
            pageViews.add(createSignupPanel());
            pageViews.add(createLoginPanel());
            pageViews.add(createForgetPanel());
        }
        viewPager = (ViewPager) findViewById(R.id.pager);
        // The adapter is built only after pageViews is filled and takes only the activity.
        pagerAdapter = new LoginPagerAdapter(this);
        viewPager.setAdapter(pagerAdapter);

        try {
            // This replaces the pager's private scroller field, looked up by the name "mScroller",
            // with a Scroller using accelerate-decelerate interpolation. If the field is missing
            // or inaccessible, the exception is swallowed and the pager keeps its default
            // scrolling.
            Field scroller = ViewPager.class.getDeclaredField("mScroller");
            scroller.setAccessible(true);

            AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();
            Scroller pagerScroller = new Scroller(viewPager.getContext(), interpolator);

            scroller.set(viewPager, pagerScroller);
        } catch (NoSuchFieldException | IllegalArgumentException | IllegalAccessException e) {
        }
    }

    private View createLoginPanel() {
        View panel;
        // The SMB and binding modes share the SMB login layout; every other mode gets the cloud
        // layout with the sign-up link and the show-password toggle.
        if (AppConfig.appMode == AppMode.PrivarexSMB || AppConfig.appMode == AppMode.HemuPro) {
            panel = layoutInflater.inflate(R.layout.loginpanel_login_smb, null);
            bindSmbLoginPanel(panel);
        } else {
        	panel = layoutInflater.inflate(R.layout.loginpanel_login, null);
            bindLoginPanel(panel);
        }
        // Each tag names the panel's role, independent of its index in the pager.
        panel.setTag("Login");
        return panel;
    }

    private View createSignupPanel() {
        View panel;
        // Under the SMB mode the sign-up slot is bound as a get-password panel, the same as in
        // createForgetPanel.
        if (AppConfig.appMode == AppMode.PrivarexSMB) {
        	panel = layoutInflater.inflate(R.layout.loginpanel_get_password, null);
            bindSmbForgetPanel(panel);
        } else {
            panel = layoutInflater.inflate(R.layout.loginpanel_signup, null);
            bindSignupPanel(panel);
        }
        panel.setTag("Register");
        return panel;
    }

    private View createForgetPanel() {
        View panel;
        if (AppConfig.appMode == AppMode.PrivarexSMB) {
        	panel = layoutInflater.inflate(R.layout.loginpanel_get_password, null);
            bindSmbForgetPanel(panel);
        } else {
        	panel = layoutInflater.inflate(R.layout.loginpanel_setpass, null);
            bindForgetPanel(panel);
        }
        panel.setTag("ForgetPassword");
        return panel;
    }

    private void bindLoginPanel(View panel) {
        // The logo is kept in a field so the resize listener at the end of this method can hide it
        // while the keyboard is open.
        appLogo = (ImageView) panel.findViewById(R.id.app_logo);
        panel.findViewById(R.id.signup_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRegisterPage();
            }
        });
        panel.findViewById(R.id.resetpw_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showForgetPage();
            }
        });

        // The store is final because the checkbox listener below writes the auto-login choice
        // through it.
        final PreferenceStore store = PreferenceStore.open(getApplicationContext(), "GeneralInfo");
        username = store.getString("com.talmera.aws.username", "");
        smbPhoneNumber = store.getString("SmbPhoneNumber", "");
        loginWith = store.getString("com.talmera.aws.LoginWith", "");
        // Here auto-login defaults to true when it was never stored, so a first run loads any
        // saved password and token.
        autoLogin = store.getBoolean("AutoLogin", true);
        if (autoLogin) {
            // Password and token are loaded only with auto-login on; with it off, both keep their
            // earlier values and the password hint shows the plain prompt when they are empty.
            password = store.getString("com.talmera.aws.password", "");
            cloudToken = store.getString("com.talmera.aws.cloudtoken", "");
        }

        if (!AppConfig.autoLoginHidden) {
            CheckBox checkBox = (CheckBox) panel.findViewById(R.id.login_cb_auto_login);
            // The listener is attached before setChecked, so setChecked fires it whenever the call
            // changes the box; the listener then writes the value back and reloads password and
            // token.
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    store.putBoolean("AutoLogin", isChecked).commit();
                    autoLogin = isChecked;
                    password = store.getString("com.talmera.aws.password", "");
                    cloudToken = store.getString("com.talmera.aws.cloudtoken", "");
                }
            });
            checkBox.setVisibility(View.VISIBLE);
            checkBox.setChecked(autoLogin);
        }

        final Button button = (Button) panel.findViewById(R.id.btn_login);
        // The config flag can disable login outright; every enabling rule below checks it as well.
        button.setEnabled(!AppConfig.loginButtonDisabled);

        // Both fields share this watcher, but it enables the button only on a non-empty username;
        // an empty password is allowed because a click then falls back to the saved password or
        // token.
        TextWatcher enableLoginTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                button.setEnabled(!AppConfig.loginButtonDisabled && usernameField != null
                        && !TextUtils.isEmpty(usernameField.getText().toString()));
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };

        passwordField = (EditText) panel.findViewById(R.id.et_password);
        // The default typeface is set again wherever the input type may have changed, because a
        // password input type switches the field to a monospace font.
        passwordField.setTypeface(Typeface.DEFAULT);
        passwordField.setSelectAllOnFocus(true);
        passwordField.addTextChangedListener(enableLoginTextWatcher);

        passwordField.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Resets the font after each edit so the field keeps the default typeface.
            public void afterTextChanged(Editable s) {
                passwordField.setTypeface(Typeface.DEFAULT);
            }
        });
        final ImageView showPassword = (ImageView) panel.findViewById(R.id.login_iv_showpassword);
        final Drawable show = getResources().getDrawable(R.drawable.password_visible);
        final Drawable hide = getResources().getDrawable(R.drawable.password_invisible);
        showPassword.setImageDrawable(hide);
        showPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle reads its state from which drawable instance the icon holds, so show
                // and hide must stay the same objects for it to work.
                if (showPassword.getDrawable() == hide) {
                    showPassword.setImageDrawable(show);
                    passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    showPassword.setImageDrawable(hide);
                    passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                passwordField.setTypeface(Typeface.DEFAULT);
                // After the input type changes, the cursor is moved back to the end of the text.
                passwordField.setSelection(passwordField.getText().toString().length());
            }
        });
        loginExperienceButton = (Button) panel.findViewById(R.id.login_login_page_btn_experience_hemu);
        loginExperienceButton.setVisibility(View.GONE);
        loginExperienceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        usernameField = (EditText) panel.findViewById(R.id.et_username);
        usernameField.addTextChangedListener(enableLoginTextWatcher);
        // If SMB login mode, use "PhoneNumber" format.
        if (AppConfig.phoneRegisterEnabled) {
            // Three modes ask for a phone number on a numeric keyboard; the other modes accept
            // either an email or a phone number.
            if (AppConfig.appMode == AppMode.ChinaMobile || AppConfig.appMode == AppMode.IPC || AppConfig.appMode == AppMode.IPC_GZGD) {
            	usernameField.setHint(R.string.smb_login_phone_number);
                usernameField.setInputType(InputType.TYPE_CLASS_NUMBER);
                if (AppConfig.hemuExperienceEnabled && experienceEnabled) {
                    loginExperienceButton.setVisibility(View.VISIBLE);
                }
            } else {
            	usernameField.setHint(R.string.register_email_phone);
            }
        }

        if (AppConfig.appMode == AppMode.Gospell) {
            button.setBackgroundResource(R.drawable.statebg_btn_login_gospell);
        } else {
            button.setBackgroundResource(R.drawable.statebg_btn_login);
        }

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The account is trimmed, but the password is taken exactly as typed.
                String account = usernameField.getText().toString().trim();
                String pwd = passwordField.getText().toString();
                // An empty field means keep the saved secret: with the unchanged hint showing, the
                // stored password and cloud token are sent; a typed password is sent with an empty
                // token, so the password login is used.
                if (TextUtils.isEmpty(pwd)) {
                    loginWithCredentials(account, password, cloudToken);
                } else {
                    loginWithCredentials(account, pwd, "");
                }
            }
        });

        // With phone registration on, the last account logged in with replaces the saved username.
        if (!TextUtils.isEmpty(loginWith) && AppConfig.phoneRegisterEnabled) {
            username = loginWith;
        }
        // The phone number prefills only when it was the login account, otherwise the username,
        // which may be empty; setting the text fires the shared watcher, so the button state
        // matches the prefill.
        if (!TextUtils.isEmpty(smbPhoneNumber)
                && smbPhoneNumber.equals(loginWith)) {
        	usernameField.setText(smbPhoneNumber);
        } else {
        	usernameField.setText(username);
        }
        usernameField.setSelection(usernameField.getText().toString().length());
        usernameField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Applies the shared watcher's rule again after each edit, taken from the edited
                // text.
                button.setEnabled(!AppConfig.loginButtonDisabled && !TextUtils.isEmpty(s.toString()));
            }
        });

        // Any saved secret switches the hint to the unchanged one, telling the user that an empty
        // field reuses it.
        if (TextUtils.isEmpty(cloudToken)
                && TextUtils.isEmpty(password)) {
        	passwordField.setHint(R.string.password);
        } else {
        	passwordField.setHint(R.string.unchanged);
        }

        ResizedRelativeLayout resizeArea = (ResizedRelativeLayout) panel.findViewById(R.id.resize_area);
        resizeArea.setOnResizeListener(new ResizedRelativeLayout.OnResizeListener() {
            @Override
            public void onSizeChanged(int w, int h, int oldW, int oldH) {
                // Hide the logo while the soft keyboard takes up space.
                if (h < oldH) {
                	appLogo.setVisibility(View.GONE);
                } else if (h > oldH) {
                	appLogo.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void bindSignupPanel(final View panel) {
        panel.findViewById(R.id.login_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoginPage();
            }
        });
        // Only the Privarex mode keeps the tip's compound drawables; other modes strip all four.
        if (AppConfig.appMode != AppMode.Privarex) {
            ((TextView) panel.findViewById(R.id.sign_up_tv_tips))
                    .setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
        signupTipsLayout = panel.findViewById(R.id.ll_signup_tips);

        newsletterLayout = panel.findViewById(R.id.ll_book_newsletter);
        // The newsletter row appears only when the config allows it; a tap anywhere on the row
        // toggles the checkbox.
        newsletterLayout.setVisibility(AppConfig.newsletterAvailable ? View.VISIBLE : View.GONE);
        signupCheckbox = (CheckBox) panel.findViewById(R.id.signup_checkbox);
        newsletterLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                signupCheckbox.setChecked(!signupCheckbox.isChecked());
            }

        });

        TextView textView = (TextView) panel.findViewById(R.id.signup_tv_newsletter);
        // The app name is formatted into the newsletter text.
        textView.setText(getString(R.string.register_book_newsletter, DeviceUtils.getAppName(getApplicationContext())));

        panel.findViewById(R.id.tv_register_policy).setVisibility(View.VISIBLE);
        String policy;

        // One mode uses its own policy text and privacy link; every other mode uses the default
        // pair.
        if (AppConfig.appMode == AppMode.ChinaMobile) {
            policy = getString(R.string.register_policy_hemu);
        } else {
            policy = getString(R.string.register_policy);
        }

        // Spans go on the policy text where the privacy and terms phrases are found; indexOf
        // returns -1 for a missing phrase, which then stays plain. For example, a phrase found at
        // 20 with length 14 gets its spans over 20 to 34, end exclusive.
        SpannableString span = new SpannableString(policy);
        int index;

        if (AppConfig.appMode == AppMode.ChinaMobile) {
            index = policy.indexOf(getString(R.string.privacy_policy_hemu));
        } else {
            index = policy.indexOf(getString(R.string.privacy_policy));
        }

        if (index != -1) {
            int end;
            if (AppConfig.appMode == AppMode.ChinaMobile) {
                end = index + getString(R.string.privacy_policy_hemu).length();
                span.setSpan(new ClickableUrlSpan(this, "https://www.partner.example/ammp/privacy_policy.jsp"), index, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                end = index + getString(R.string.privacy_policy).length();
                span.setSpan(new ClickableUrlSpan(this, "https://www.vendor.example/about-privacy-policy.html"), index, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // The colour span covers the same range as the click span, so the linked words look
            // clickable.
            span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.clr_share_clickable_text)), index, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        index = policy.indexOf(getString(R.string.terms_of_service));
        if (index != -1) {
            int end = index + getString(R.string.terms_of_service).length();
            span.setSpan(new ClickableUrlSpan(this, "https://www.vendor.example/about-terms-of-service.html"), index, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.clr_share_clickable_text)), index, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        policyText = (TextView) panel.findViewById(R.id.tv_register_policy);
        policyText.setText(span);
        // LinkMovementMethod is what lets the clickable spans react to taps.
        policyText.setMovementMethod(LinkMovementMethod.getInstance());
        // After all this, the policy text ends up hidden, even though it was made visible above.
        policyText.setVisibility(View.GONE);

        final EditText editAccount = (EditText) panel.findViewById(R.id.et_account);
        final EditText editPassword = (EditText) panel.findViewById(R.id.et_password);
        editPassword.setTypeface(Typeface.DEFAULT);
        final EditText editConfirmPassword = (EditText) panel.findViewById(R.id.et_confirm_password);
        editConfirmPassword.setTypeface(Typeface.DEFAULT);
        final Button buttonNext = (Button) panel.findViewById(R.id.btn_ok);
        buttonNext.setEnabled(!AppConfig.loginButtonDisabled);

        if (AppConfig.appMode == AppMode.Gospell) {
            buttonNext.setBackgroundResource(R.drawable.statebg_btn_login_gospell);
        } else {
            buttonNext.setBackgroundResource(R.drawable.statebg_btn_login);
        }

        buttonNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String account = editAccount.getText().toString().trim();
                // An empty trimmed account only takes focus, and nothing is sent.
                if (TextUtils.isEmpty(account)) {
                    editAccount.requestFocus();
                    return;
                }
                // The account check returns early. A password mismatch moves focus to the
                // confirmation field; the sign-up handler then checks the fields and submits them.
                if (!editPassword.getText().toString().equals(editConfirmPassword.getText().toString())) {
                    editConfirmPassword.requestFocus();
                }
                new LoginActivity$SignupSubmitClickListener(LoginActivity.this, buttonNext, editAccount, panel, editPassword, editConfirmPassword).onClick(v);
            }
        });

        TextWatcher btnEnableTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String account = editAccount.getText().toString();
                String pwd = editPassword.getText().toString();
                String confirmPwd = editConfirmPassword.getText().toString();
                // Plain sign-up needs all three fields; the captcha area needs only an account.
                buttonNext.setEnabled(!AppConfig.loginButtonDisabled &&
                        !TextUtils.isEmpty(account) && !TextUtils.isEmpty(pwd) && !TextUtils.isEmpty(confirmPwd));
                if (captchaArea != null) {
                    captchaArea.setEnabled(!TextUtils.isEmpty(account));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };

        editAccount.addTextChangedListener(btnEnableTextWatcher);
        editPassword.addTextChangedListener(btnEnableTextWatcher);
        editConfirmPassword.addTextChangedListener(btnEnableTextWatcher);

        ResizedRelativeLayout resizeArea = (ResizedRelativeLayout) panel.findViewById(R.id.signup_resize_area);
        resizeArea.setOnResizeListener(new ResizedRelativeLayout.OnResizeListener() {
            @Override
            public void onSizeChanged(int w, int h, int oldW, int oldH) {
                // Hide the tips while the soft keyboard takes up space.
                if (h < oldH) {
                    signupTipsLayout.setVisibility(View.GONE);
                } else if (h > oldH) {
                    signupTipsLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        signupExperienceButton = (Button) panel.findViewById(R.id.login_signup_page_btn_experience_hemu);
        signupExperienceButton.setVisibility(View.GONE);
        signupExperienceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // If SMB login mode, use "PhoneNumber" format.

        if (AppConfig.phoneRegisterEnabled) {
        	// Phone sign-up keeps this field in signupAccountField, replaces the password fields
        	// with a captcha step, and labels the button Next.
        	signupAccountField = editAccount;
            ((TextView) panel.findViewById(R.id.sign_up_tv_tips)).setText(R.string.register_tips);
            if (AppConfig.appMode == AppMode.ChinaMobile || AppConfig.appMode == AppMode.IPC || AppConfig.appMode == AppMode.IPC_GZGD) {
                editAccount.setHint(R.string.smb_login_phone_number);
                editAccount.setInputType(InputType.TYPE_CLASS_NUMBER);
                if (AppConfig.hemuExperienceEnabled && experienceEnabled) {
                    signupExperienceButton.setVisibility(View.VISIBLE);
                }
            } else {
                editAccount.setHint(R.string.register_email_phone);
            }

            buttonNext.setText(R.string.next);

            panel.findViewById(R.id.ll_password_area).setVisibility(View.GONE);
            panel.findViewById(R.id.ll_captcha_area).setVisibility(View.VISIBLE);

            // In this mode the button needs the account and a captcha code instead of the
            // passwords.
            final EditText captchaCode = (EditText) panel.findViewById(R.id.et_captcha);
            captchaCode.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    String account = editAccount.getText().toString();
                    String code = captchaCode.getText().toString();
                    buttonNext.setEnabled(!AppConfig.loginButtonDisabled &&
                            !TextUtils.isEmpty(account) && !TextUtils.isEmpty(code));
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            captchaCountText = (TextView) panel.findViewById(R.id.tv_get_captcha);
            captchaArea = panel.findViewById(R.id.ll_get_captcha);
            // The captcha area stays disabled until an account is typed; the sign-up watcher
            // enables it.
            captchaArea.setEnabled(false);
            captchaArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(editAccount.getText().toString().trim())) {
                        // Disabled at once so a second tap cannot request the code again; nothing
                        // in this method enables it again.
                        captchaArea.setEnabled(false);
                        new LoginActivity$CaptchaRequestClickListener(LoginActivity.this, buttonNext, editAccount).onClick(v);
                    }
                }
            });
        }
    }

    private void bindForgetPanel(View panel) {
        panel.findViewById(R.id.login_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoginPage();
            }
        });
        if (AppConfig.appMode != AppMode.Privarex) {
            ((TextView) panel.findViewById(R.id.forget_pwd_tv_tips))
                    .setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
        // Send is enabled only once the account field has text, subject to the config flag.
        final Button button = (Button) panel.findViewById(R.id.btn_send);
        forgetAccountField = (EditText) panel.findViewById(R.id.et_account);
        forgetAccountField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String account = forgetAccountField.getText().toString();
                button.setEnabled(!AppConfig.loginButtonDisabled && !TextUtils.isEmpty(account));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Prefill follows the login panel's rule, so it needs username, smbPhoneNumber and
        // loginWith already loaded; initPager binds the login panel before this one in both orders
        // that include it. Setting the text fires the watcher and enables Send.
        if (!TextUtils.isEmpty(smbPhoneNumber)
                && smbPhoneNumber.equals(loginWith)) {
        	forgetAccountField.setText(smbPhoneNumber);
        } else {
        	forgetAccountField.setText(username);
        }
        forgetAccountField.setSelection(forgetAccountField.getText().length());

        if (AppConfig.appMode == AppMode.Gospell) {
            button.setBackgroundResource(R.drawable.statebg_btn_login_gospell);
        } else {
            button.setBackgroundResource(R.drawable.statebg_btn_login);
        }

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty account only takes focus; otherwise the reset handler sends the request.
                if (TextUtils.isEmpty(forgetAccountField.getText().toString().trim())) {
                    forgetAccountField.requestFocus();
                } else {
                    new LoginActivity$ResetPasswordClickListener(LoginActivity.this, button).onClick(v);
                }
            }
        });

        // If SMB login mode, use "PhoneNumber" format.

        if (AppConfig.phoneRegisterEnabled) {
            ((TextView) panel.findViewById(R.id.forget_pwd_tv_tips)).setText(R.string.forget_password_message_tips);
            if (AppConfig.appMode == AppMode.ChinaMobile || AppConfig.appMode == AppMode.IPC || AppConfig.appMode == AppMode.IPC_GZGD) {
            	forgetAccountField.setHint(R.string.smb_login_phone_number);
            	forgetAccountField.setInputType(InputType.TYPE_CLASS_NUMBER);
            } else {
            	forgetAccountField.setHint(R.string.register_email_phone);
            }
        }
    }

    private void bindSmbLoginPanel(View panel) {
        // This panel loads the SMB password rather than the cloud one, and auto-login defaults to
        // false here.
        final PreferenceStore store = PreferenceStore.open(getApplicationContext(), "GeneralInfo");
        View resetPassword = panel.findViewById(R.id.resetpw_view);

        if (!AppConfig.resetPasswordAvailable) {
            resetPassword.setVisibility(View.GONE);
        }

        autoLogin = store.getBoolean("AutoLogin", false);
        Logger.debug("LoginActivity", "the autoLogin is = " + autoLogin);
        if (autoLogin) {
            password = store.getString("com.talmera.aws.SmbLoginPassword", "");
        }
        if (!AppConfig.autoLoginHidden) {
            CheckBox checkBox = (CheckBox) panel.findViewById(R.id.login_cb_auto_login);
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    store.putBoolean("AutoLogin", isChecked).commit();
                    autoLogin = isChecked;
                    password = store.getString("com.talmera.aws.SmbLoginPassword", "");
                }
            });
            checkBox.setVisibility(View.VISIBLE);
            checkBox.setChecked(autoLogin);
        }
        resetPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showForgetPage();
            }
        });
        // username starts as the saved SMB phone number; the field itself is prefilled from
        // loginWith further down.
        username = store.getString("SmbPhoneNumber", "");
        loginWith = store.getString("com.talmera.aws.LoginWith", "");
        final Button button = (Button) panel.findViewById(R.id.btn_login);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// The password comes from the field value that the watcher below copies into
            	// password on each edit.
            	loginHemu(usernameField.getText().toString().trim(), password);
            }
        });
        // A local field that shadows the activity's passwordField; only this panel's listeners use
        // it.
        final EditText passwordField = (EditText) panel.findViewById(R.id.et_password);
        passwordField.setTypeface(Typeface.DEFAULT);
        passwordField.setSelectAllOnFocus(true);
        passwordField.setInputType(InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        if (TextUtils.isEmpty(cloudToken) && TextUtils.isEmpty(password)) {
        	passwordField.setHint(R.string.password);
        } else {
        	passwordField.setHint(R.string.unchanged);
        }
        passwordField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            	String loginPassword = passwordField.getText().toString();
            	// Each edit copies the text into password, and the login button is enabled only
            	// while that text is non-empty.
            	password = loginPassword;
                button.setEnabled(!TextUtils.isEmpty(loginPassword));
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        if (!TextUtils.isEmpty(password)) {
            // Filling the field fires the watcher above, which enables the button.
            passwordField.setText(password);
            passwordField.setSelection(password.length());
        }

        usernameField = (EditText) panel.findViewById(R.id.et_username);
        usernameField.setSelection(usernameField.getText().toString().length());
        usernameField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Kept current for the check code sent again from the device authorisation.
                username = s.toString().trim();
                // The button depends on the password, not the username, so clearing the username
                // leaves it enabled while a password is present.
                button.setEnabled(!AppConfig.loginButtonDisabled && !TextUtils.isEmpty(password));
            }
        });
        if (!TextUtils.isEmpty(loginWith)) {
        	// Filling from loginWith fires the watcher, which sets username to the trimmed value;
        	// the cursor is moved to the end only when no password was filled.
        	usernameField.setText(loginWith);
            if (TextUtils.isEmpty(password)) {
            	usernameField.setSelection(loginWith.length());
            }
        }
        final ImageView showPassword = (ImageView) panel.findViewById(R.id.login_iv_showpassword);
        final Drawable show = getResources().getDrawable(R.drawable.password_visible);
        final Drawable hide = getResources().getDrawable(R.drawable.password_invisible);
        showPassword.setImageDrawable(hide);
        showPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (showPassword.getDrawable() == hide) {
                    showPassword.setImageDrawable(show);
                    // Visibility is switched through the transformation method here, so the input
                    // type and its font stay as they are.
                    passwordField.setTransformationMethod(null);
                } else {
                    showPassword.setImageDrawable(hide);
                    passwordField.setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
                }
            }
        });
    }

    private void bindSmbForgetPanel(View panel) {
        panel.findViewById(R.id.login_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoginPage();
            }
        });
        // Prefilled from the saved SMB phone number.
        String smbNumber = PreferenceStore.open(getApplicationContext(), "GeneralInfo").getString("SmbPhoneNumber", "");
        final EditText phoneNumber = (EditText) panel.findViewById(R.id.et_account);
        // The text is set before the watcher is added: the watcher uses forgetSendButton, which is
        // assigned only below, so setting the text after adding the watcher would reach a null
        // button.
        phoneNumber.setText(smbNumber);
        phoneNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                forgetSendButton.setEnabled(!TextUtils.isEmpty(phoneNumber.getText().toString().trim()));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        forgetSendButton = (Button) panel.findViewById(R.id.btn_ok);
        // Sets the initial state from the prefilled number, since setText ran before the watcher
        // was added and did not fire it.
        forgetSendButton.setEnabled(!TextUtils.isEmpty(phoneNumber.getText().toString().trim()));
        forgetSendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A blank number only takes focus; otherwise the password is sent to the number.
                if (TextUtils.isEmpty(phoneNumber.getText().toString().trim())) {
                    phoneNumber.requestFocus();
                } else {
                    new LoginActivity$SendPasswordClickListener(LoginActivity.this, phoneNumber).onClick(v);
                }
            }
        });
    }

    final void showDeviceAuth(final String phoneNumber, final String password) {
        deviceAuthActive = true;
        // Any running resend countdown (message 0) is removed first, so the startResendCountdown
        // call at the end starts the only such chain.
        handler.removeMessages(0);
        findViewById(R.id.login_ll_root).setVisibility(View.GONE);
        findViewById(R.id.device_auth_ll_root).setVisibility(View.VISIBLE);

        findViewById(R.id.device_auth_tv_title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideDeviceAuth();
            }
        });

        deviceAuthCodeField = (EditText) findViewById(R.id.device_auth_et_check_code);
        // The field is cleared each time the view opens; verify needs at least 4 characters, so 3
        // digits, for example, keep it disabled.
        deviceAuthCodeField.setText("");
        deviceAuthCodeField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                verifyButton.setEnabled(s.length() >= 4);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        ((TextView) findViewById(R.id.device_auth_tv_phone_number)).setText(phoneNumber);

        verifyButton = (Button) findViewById(R.id.device_auth_btn_verify);
        verifyButton.setEnabled(false);
        verifyButton.setText(getString(R.string.smb_login_verify_check_code));
        verifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// The verify button is locked for a 60-second countdown before the code is sent.
            	startVerifyCountdown();
            	new LoginActivity$VerifyCodeClickListener(LoginActivity.this, phoneNumber, password).onClick(v);
            }
        });

        resendCodeText = (TextView) findViewById(R.id.device_auth_tv_resend_check_code);
        resendCodeText.setEnabled(false);
        resendCodeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resend is locked again for 60 seconds before a new code is requested.
                startResendCountdown();
                new LoginActivity$ResendCodeClickListener(LoginActivity.this).onClick(v);
            }
        });

        // Resend starts out locked, with its countdown running.
        startResendCountdown();
    }

    final void hideDeviceAuth() {
        deviceAuthActive = false;
        // Both countdown chains are cancelled, so they stop updating views that are now hidden.
        handler.removeMessages(0);
        handler.removeMessages(1);

        findViewById(R.id.login_ll_root).setVisibility(View.VISIBLE);
        findViewById(R.id.device_auth_ll_root).setVisibility(View.GONE);
    }

    final void startResendCountdown() {
        resendCodeText.setEnabled(false);
        // Resets to 60 and posts message 0 now; the handler then shows 60, 59, down to 1, one
        // second apart, and enables the text when it reaches 0.
        resendCountdown = 60;
        handler.sendEmptyMessage(0);
    }

    final void startVerifyCountdown() {
        verifyButton.setEnabled(false);
        // Resets to 60 and posts message 1 now; the handler counts the button label down in the
        // same way and then enables the button.
        verifyCountdown = 60;
        handler.sendEmptyMessage(1);
    }


    @Override
    protected void onDestroy() {
        // Dialogs still open when the activity is destroyed are dismissed so their windows are not
        // leaked.
        if (progressDialog != null) {
        	progressDialog.dismiss();
            progressDialog = null;
        }
        if (alertDialog != null) {
        	alertDialog.dismiss();
            alertDialog = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The listener is registered and the current network state refreshed on every resume.
        lifecycleTimer.registerListener();
        lifecycleTimer.refreshNetworkState();

        IPCamApplication.getTracker().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        lifecycleTimer.unregisterListener();
        IPCamApplication.getTracker().onPause(this);
    }

    // For back key processing
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;

        // keyHandler gets the first chance at every key.
        if (keyHandler != null && keyHandler.handleKeyEvent(keyCode, event)) {
            result = true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {

            // Back with the check-code panel open only closes it; otherwise it releases
            // application resources, logs out of the session and the push service, finishes, and
            // ends the whole process with System.exit.
            if (checkCodePanel != null && checkCodePanel.isShowing()) {
                checkCodePanel.hide();
            } else {
                IPCamApplication.releaseResources();
                UserSession.logout();
                UPNSManager.logout();
                this.finish();
                System.exit(0);

            }
            result = true;

        } else {
            // Keys other than back are left unhandled.
            result = false;
        }
        return result;
    }

    /**
     * To login page
     */
    public void showLoginPage() {
        // Login is index 0 in the SMB pager and 1 otherwise, following initPager's order.
        if (AppConfig.appMode == AppMode.PrivarexSMB) {
        	viewPager.setCurrentItem(0, true);
            focusUsernameField();
        } else {
        	viewPager.setCurrentItem(1, true);
            focusUsernameField();
        }
    }

    /**
     * To forget password page
     */
    public void showForgetPage() {
        // Forget password is index 1 in the SMB pager and 2 in the default three-page order.
        if (AppConfig.appMode == AppMode.PrivarexSMB) {
        	viewPager.setCurrentItem(1, true);
        } else {
        	viewPager.setCurrentItem(2, true);
        }
    }

    /**
     * To register page
     */
    public void showRegisterPage() {
    	// Two statistics types log the same event under differently spelled names; other types log
    	// nothing.
    	if(AppConfig.appMode.getStatisticsType().equals("Flurry"))
    		FlurryHelper.logEvent("1st registration screen");
    	else if(AppConfig.appMode.getStatisticsType().equals("Umeng"))
    		FlurryHelper.logEvent("1st_registration_screen");
    	// Page 0 holds the sign-up panel in the default order; focusAccountField does nothing when
    	// the panel has no account field.
    	viewPager.setCurrentItem(0, true);
        focusAccountField(pageViews.get(0));
    }

    /**
     * Focus the username field
     */
    private void focusUsernameField() {
    	usernameField.requestFocus();
    	usernameField.setSelection(usernameField.getText().length());
    }

    /**
     * Focus the account field
     */
    private void focusAccountField(View panel) {
        EditText accountField = (EditText) panel.findViewById(R.id.et_account);
        if (accountField != null) {
            accountField.requestFocus();
            accountField.setSelection(accountField.getText().length());
        }
    }

    /**
     * Logs in with the specified credentials.
     */
    public void loginWithCredentials(String username, String password, String cloudToken) {
    	
        // The progress dialog uses loginKeyListener, so back hides it without stopping the login
        // call.
        showLoadingWithKey(R.string.loggin_in, false, loginKeyListener);        
        
        // The account tried, for the activation mail that a 10011 answer offers to send again.
        this.username = username;
        // The account and password tried are kept in the fields; the existing comment above notes
        // why the account is needed later.
        this.password = password;
        // Login and save the stored credentials manually.
        if (!TextUtils.isEmpty(cloudToken)) {
        	// A token login sends an empty password; otherwise the password is sent with an empty
        	// token.
        	UserSession.login(this, username, "", cloudToken, "",
                    new LoginFailureHandler(this));
        } else {
        	UserSession.login(this, username, password, "", "",
                    new LoginFailureHandler(this));
        }

        // The forget panel is prefilled with the account just tried, and LoginWith is saved before
        // any result, so it records the attempt even when the login fails.
        forgetAccountField.setText(username);
        PreferenceStore store = PreferenceStore.open(getApplicationContext(), "GeneralInfo");
        store.putString("com.talmera.aws.LoginWith", username).commit();
    }

    final void loginHemu(String username, String password) {
        showLoadingWithKey(R.string.loggin_in, false, loginKeyListener);
        // The binding mode binds with the account and password; other SMB logins register with the
        // account, the password and this installation's device id. As in loginWithCredentials,
        // LoginWith is saved before the result.
        if (AppConfig.appMode == AppMode.HemuPro) {
        	SmbManager.getInstance().startBinding(username, password, hemuListener);
        } else {
        	SmbManager.getInstance().startRegistration(username, password, InstallationId.getDeviceId(this), hemuCallback);
        }
        PreferenceStore store = PreferenceStore.open(getApplicationContext(), "GeneralInfo");
        store.putString("com.talmera.aws.LoginWith", username).commit();

    }

    /**
     * Saves the account corresponding to the current activation session.
     */
    final void saveAccount(AccountBean bean) {
        PreferenceStore store = PreferenceStore.open(this, "GeneralInfo");

        String prevUsername = store.getString("com.talmera.aws.username", "");
        // Accounts are compared ignoring case, so User and user, for example, count as the same
        // account and keep their data.
        if (!bean.getUsername().equalsIgnoreCase(prevUsername)) {
        	// A different account clears the previous one's contact info, password policy and push
        	// device id, and resets the stored config item, version, first-launch, storage and
        	// notification settings.
        	ContactPreferences.clearContactInfo(this);
        	PasswordPolicy.reset(this);
            UPNSManager.resetDeviceId(this);

            store.putLong("com.talmera.aws.ConfigFileItemId", -100L)
                    .putLong("com.talmera.aws.ConfigFileVersion", 1L)
                    .putBoolean("com.talmera.aws.FirstLaunch", true)
                    .putString("com.talmera.aws.StorageDestination", "")
                    .putBoolean("com.talmera.aws.RecvNotification", true);
        }

        // When the storage flag is off, the storage destination is always written, which also
        // overrides the reset above.
        if (!AppConfig.useArcSoftStorage) {
            store.putString("com.talmera.aws.StorageDestination", "ArcSoftCloud");
        }
        // Password and short token are handled only when the cloudToken field is empty. With
        // storePasswordAlways both are saved. Otherwise, with a short token, the token is saved
        // and the password is kept only if storePasswordOnSuccess is set and the password is
        // non-empty, or removed. Failing both, outside the SMB mode the short token is removed and
        // the password saved.
        if (TextUtils.isEmpty(cloudToken)) {        	
	        if (AppConfig.storePasswordAlways) {
	            store.putString("com.talmera.aws.password", bean.getPassword())
	                    .putString("com.talmera.aws.shorttoken", bean.getShortToken());
	        } else if (!TextUtils.isEmpty(bean.getShortToken())) {
	            store.putString("com.talmera.aws.shorttoken", bean.getShortToken());
	            if (AppConfig.storePasswordOnSuccess && !TextUtils.isEmpty(bean.getPassword())) {
	                store.putString("com.talmera.aws.password", bean.getPassword());
	            } else {
	                store.remove("com.talmera.aws.password");
	            }
	        } else if (AppConfig.appMode != AppMode.PrivarexSMB) {
	            store.remove("com.talmera.aws.shorttoken");
	            store.putString("com.talmera.aws.password", bean.getPassword());
	        }
        }

        // The profile values are written on every call, and this commit ends the method.
        store.putString("com.talmera.aws.username", bean.getUsername())
        .putString("SmbPhoneNumber", bean.getPhone())
        .putString("com.talmera.aws.cloudtoken", bean.getToken())
        .putString("com.talmera.aws.unifiedID", bean.getUnifiedId())
        .putInt("SubscribeNewsletters", bean.getSubscribeNewsletters())
        .putString("VipNumber", bean.getVipNumber()).commit();
        // Only whether the token is empty is logged, never the token itself.
        Logger.info("LoginActivity", "saveSharedPreferences" + " editor isTokenEmpty?="
        + TextUtils.isEmpty(bean.getToken()));
    }

    /**
     * Makes an account that sign-up has just created and signed in the session's account.
     */
    final void applyRegisteredAccount(AccountBean account) {
        CoreCloudDef.CoreAccountInfo info = new CoreCloudDef.CoreAccountInfo();
        info.szEmail = account.getEmail();
        info.szMobile = account.getPhone();
        info.szToken = account.getToken();
        info.szUnifiedId = account.getUnifiedId();
        info.szUserName = account.getUsername();
        info.nSubscribe = account.getSubscribeNewsletters();
        info.ulVipnum = account.getVipNumber();
        UserSession.accountInfo = info;
        // The session email falls back to the phone number when the account has no email, as with
        // a phone-only sign-up.
        UserSession.email = TextUtils.isEmpty(info.szEmail) ? info.szMobile : info.szEmail;
        UserSession.password = account.getPassword();
        UserSession.setToken(info.szToken);
        UserSession.unifiedId = info.szUnifiedId;
        UserSession.loginState = 1;
    }

    final void openMainScreen() {
        Intent origIntent = getIntent();
        // Three extras are forwarded from the incoming intent, with 0 and -1 as the defaults when
        // they are absent.
        String src = origIntent.getStringExtra("com.talmera.aws.src");
        int startResult = origIntent.getIntExtra("com.talmera.aws.startresult", 0);
        long eventStartTime = origIntent.getLongExtra("com.talmera.aws.EventStartTime", -1);

        Intent intent = new Intent();
        intent.putExtra("com.talmera.aws.src", src);
        intent.putExtra("com.talmera.aws.startresult", startResult);
        intent.putExtra("com.talmera.aws.EventStartTime", eventStartTime);
        // One mode with a person-tag session opens a screen found by name and resets the course
        // tree cache; all other cases open the phone or tablet main screen, chosen by device type.
        if (AppConfig.appMode == AppMode.ChangXing && UserSession.isPersonTag()) {
            try {
                // The ChangXing screen is looked up by name. If the class is absent, this is
                // logged and this activity finishes.
                Class<?> cls = Class.forName("com.privarex.changxing.ChangXingLeaderActivity");
                intent.setClass(this, cls);
                CourseTreeCache.getInstance().reset();
            } catch (ClassNotFoundException cne) {
                Logger.debug("LoginActivity", "ClassNotFoundException ChangXingLeaderActivity");
                finish();
                return;
            }
        } else {
            intent.setClass(this, DeviceUtils.isPhone(this) ? DrawerMainActivity.class : com.arcsoft.ipcameratablet.DrawerMainActivity.class);
        }
        startActivity(intent);
        // The activity finishes after starting the next one, so back from the main screen does not
        // return here.
        finish();
    }

    /**
     * login loading dialog
     */
    public void showLoadingMessage(final int resId) {
    	// Not cancelable, and with a null key listener showProgress substitutes
    	// progressKeyListener, which swallows back and search.
    	showProgress("", getString(resId), false, (DialogInterface.OnKeyListener) null);
    }
    
    public void showLoading(final int resId, final boolean cancelable) {
    	showProgress("", getString(resId), cancelable, (DialogInterface.OnKeyListener) null);
    }
    
    public void showLoadingWithKey(int resId, boolean cancelable, DialogInterface.OnKeyListener keyListener) {
        showProgress("", getString(resId), cancelable, keyListener);
    }

    public void showProgress(String title, String message, boolean cancelable, DialogInterface.OnKeyListener keyListener) {
        if (keyListener == null) {
            keyListener = progressKeyListener;
        }
        // The dialog is created on first use; later calls only update its cancelable flag and
        // message, so the title is applied only at creation.
        if (progressDialog == null) {
            progressDialog = ProgressDialog.show(LoginActivity.this, title, message, true, cancelable);
            progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.loading_anim_large));
        } else {
            progressDialog.setCancelable(cancelable);
            progressDialog.setMessage(message);
        }
        // The key listener is replaced on every call, so the most recent caller's listener
        // applies.
        progressDialog.setOnKeyListener(keyListener);
        progressDialog.show();
    }

    public void hideProgress() {
        if (progressDialog != null) {
            // Dismissed but kept, so the next showProgress reuses the same dialog.
            progressDialog.dismiss();
        }
    }

    public void showAlertByResId(final String title, int messageId) {
        String message = getString(messageId);
        showAlertDialog(title, message, true, (DialogInterface.OnClickListener) null);
    }

    public void showAlert(final String title, final String message) {
        showAlertDialog(title, message, true, (DialogInterface.OnClickListener) null);
    }

    public void showAlertDialog(final String title, final String message, boolean cancelable, final DialogInterface.OnClickListener listener) {
        DialogInterface.OnClickListener tempListener = listener;
        if (tempListener == null) {
            tempListener = dialogClickListener;
        }
        // An existing dialog keeps the title it was built with; only its button, cancelable flag
        // and message change, while showAlertWithTitle rebuilds the dialog to apply a new title.
        if (alertDialog == null) {
            alertDialog = DialogBuilder.newBuilder(LoginActivity.this)
                    .setTitle(title).setPositiveButton(getResources().getString(R.string.btn_ok), tempListener)
                    .create();
        } else {
        	alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                    getResources().getString(R.string.btn_ok), tempListener);
        }
        alertDialog.setCancelable(cancelable);
        alertDialog.setMessage(message);
        alertDialog.show();
    }


    final void showDeviceNotAuthorized(final String phoneNumber, final String password) {
        // Any open alert is dismissed and replaced, since this dialog has its own pair of buttons.
        if (alertDialog != null) {
        	alertDialog.dismiss();
            alertDialog = null;
        }
        alertDialog = DialogBuilder.newBuilder(LoginActivity.this)
                .setTitle(getResources().getString(R.string.smb_login_device_not_auth))
                .setMessage(R.string.smb_login_device_not_authorized)
                .setCancelable(true)
                // Confirming sends a check code to the same phone number and then moves to the
                // device-authorization panel.
                .setPositiveButton(getString(R.string.smb_login_auth_device), new LoginActivity$AuthorizeDeviceDialogListener(this, phoneNumber, password))
                .setNegativeButton(getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialog.dismiss();
                    }
                })
                .create();
        alertDialog.show();
    }

    final void showPasswordSentDialog() {
        if (alertDialog != null) {
        	alertDialog.dismiss();
            alertDialog = null;
        }
        // Confirming the sent-password notice also finishes the activity.
        alertDialog = DialogBuilder.newBuilder(LoginActivity.this)
                .setTitle(R.string.info_title)
                .setMessage(R.string.smb_login_send_password_success)
                .setCancelable(true)
                .setPositiveButton(getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialog.dismiss();
                        finish();
                    }
                })
                .create();
        alertDialog.show();
    }

    final void showAlertWithTitle(final String message, boolean cancelable, final DialogInterface.OnClickListener listener, final String title) {
        if (alertDialog != null) {
        	alertDialog.dismiss();
            alertDialog = null;
        }
        DialogInterface.OnClickListener tempListener = listener;
        if (tempListener == null) {
            tempListener = dialogClickListener;
        }
        // The dialog was cleared just above, so it is always built anew here with the given title.
        if (alertDialog == null) {
            alertDialog = DialogBuilder.newBuilder(LoginActivity.this).setTitle(title)
                    .setPositiveButton(getResources().getString(R.string.btn_ok), tempListener).create();
        }
        alertDialog.setCancelable(cancelable);
        alertDialog.setMessage(message);
        alertDialog.show();
    }

    /*
     * Remind for active hemu account
     */
    final void showActivateAccountDialog() {
        if (alertDialog != null) {
        	alertDialog.dismiss();
            alertDialog = null;
        }
        alertDialog = DialogBuilder.newBuilder(LoginActivity.this)
                .setTitle(getResources().getString(R.string.hmm))
                .setMessage(R.string.remind_active_account)
                .setCancelable(true)
                // "Activate now" mails the activation link again and shows the confirmation.
                .setPositiveButton(getString(R.string.activate_now), new LoginActivity$ActivateNowDialogListener(this))
                .setNegativeButton(getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialog.dismiss();
                    }
                })
                .create();
        alertDialog.show();
    }

    // ==========================================================================
    // Public listener implementation

    // Key listeners
    final DialogInterface.OnKeyListener loginKeyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

            // Back hides the login progress and is consumed; other keys go on to the dialog.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                hideProgress();
                return true;
            }
            return false;
        }
    };

    final Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    // The post-decrement shows the current value and then lowers it: starting at
                    // 60, the text reads 60, 59, down to 1 at one-second steps, then the empty
                    // form appears and resend is enabled.
                    if (resendCountdown > 0) {
                        String text = getString(R.string.smb_login_resend_check_code, String.valueOf(resendCountdown--));
                        resendCodeText.setText(text);
                        sendEmptyMessageDelayed(0, 1000);
                    } else {
                        String text = getString(R.string.smb_login_resend_check_code, "");
                        resendCodeText.setText(text);
                        resendCodeText.setEnabled(true);
                    }
                    break;

                case 1:
                    // The same countdown for the verify button, which ends by restoring its label
                    // and enabling it.
                    if (verifyCountdown > 0) {
                        verifyButton.setText(getString(R.string.smb_login_verify_check_code_with_time, String.valueOf(verifyCountdown--)));
                        sendEmptyMessageDelayed(1, 1000);
                    } else {
                        verifyButton.setText(getString(R.string.smb_login_verify_check_code));
                        verifyButton.setEnabled(true);
                    }
                    break;

                default:
                    // Message 2 (SMB password countdown), 3 (keyboard shown or hidden) and 4
                    // (captcha countdown) are handled by the panel handler.
                    panelHandler.handleMessage(msg);
                    break;
            }
        }
    };

    final Handler panelHandler = new LoginActivity$PanelHandler(this);


    // HEMU login callback: the SMB registration result, then the cloud login of the store.
    private final LoginResultListener hemuCallback = new LoginActivity$SmbRegistrationListener(this);

    // HemuPro binding result.
    private final SmbLoginListener hemuListener = new LoginActivity$HemuProBindingListener(this);

    final AccountCallback accountCallback = new AccountCallback() {

        @Override
        public void onSuccess() {
            // Success returns to the login page; failure shows the message in an alert with no
            // title.
            hideProgress();
            showLoginPage();
        }

        @Override
        public void onFailure(String message) {
            hideProgress();
            showAlert("", message);
        }
    };

    private final DialogInterface.OnKeyListener progressKeyListener = new DialogInterface.OnKeyListener() {

        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // Search and back are consumed, so a progress dialog with this listener cannot be
            // closed by either key.
            if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_BACK) {
                return true;
            }
            return false;
        }
    };

    private final DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Default positive-button action for the alert helpers: it only closes the dialog.
			dialog.dismiss();
		}
	};

	private void showDeleteAccountSuccess(String title, String content) {
		// This dialog is local and cannot be cancelled, so only its OK button closes it; it is not
		// held in alertDialog, so onDestroy does not dismiss it.
		AlertDialog deleteDialog = DialogBuilder.newBuilder(this).setTitle(title)
		                .setMessage(content).setPositiveButton(
		                		this.getResources().getString(R.string.btn_ok),
		                new DialogInterface.OnClickListener() {

		                    @Override
		                    public void onClick(final DialogInterface dialog,
		                            final int which) {
		                    	dialog.dismiss();
		                    }
		                }).create();
		deleteDialog.setCancelable(false);
		deleteDialog.show();
	}
}
