/*
 * Turns a login result code into LoginActivity behaviour. It hides progress, then on code 0 saves
 * the account and opens the main screen. Otherwise it shows an alert, and most alerts end their
 * message with the error_code string formatted with the numeric code. Two alerts refocus the login
 * page when dismissed: the password alert clears and focuses the password field, and the username
 * alert selects and focuses the username field. Both then show the keyboard for that page.
 * findUsernameView and findPasswordView find the page by its "Login" tag among the activity's
 * pageViews.
 */
package com.arcsoft.privarex.ui.login;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.talmera.aws.R;
import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.account.LoginCallback;
import com.arcsoft.privarex.data.AccountBean;
import com.arcsoft.privarex.utils.DeviceUtils;

class LoginFailureHandler implements LoginCallback {
    final LoginActivity activity;

    LoginFailureHandler(LoginActivity loginActivity) {
        this.activity = loginActivity;
    }

    @Override
    public void onLoginResult(int result, AccountBean account) {
        // Hidden before any branch, so every outcome, including 0, removes the progress indicator.
        this.activity.hideProgress();
        if (result == 0) {
            this.activity.saveAccount(account);
            this.activity.openMainScreen();
        } else if (result == 10005 || result == 11008 || result == 11009 || result == 11010 || result == 11003 || result == 11011 || result == 210 || result == 205) {
            // The message is the specific text followed by error_code formatted with the result.
            // For example, result 210 lands here and shows the password_incorrect text with 210
            // appended.
            this.activity.showAlertDialog(this.activity.getString(R.string.login_failed), this.activity.getString(R.string.password_incorrect) + this.activity.getString(R.string.error_code, new Object[]{Integer.valueOf(result)}), false, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // findPasswordView empties and focuses the password field as a side effect.
                    // The keyboard is then shown against the whole Login page view it returns,
                    // which is null when no page has that tag.
                    View passwordView = findPasswordView();
                    DeviceUtils.showKeyboard(activity, passwordView);
                }
            });
        } else if (result == 11205 || (result == 11604 && AppConfig.strictPasswordRule)) {
            // 11604 reaches this username alert only when strictPasswordRule is set, because the
            // if-else order decides. With the flag off, 11604 skips ahead to the
            // smb_login_account_not_exist info alert further down, which shows no appended code.
            this.activity.showAlertDialog(this.activity.getString(R.string.login_failed), this.activity.getString(R.string.user_not_exsit) + this.activity.getString(R.string.error_code, new Object[]{Integer.valueOf(result)}), false, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Selecting all of the username text lets the user replace it just by typing.
                    View usernameView = findUsernameView();
                    DeviceUtils.showKeyboard(activity, usernameView);
                }
            });
        } else if (result == 10007) {
            this.activity.showAlertDialog(this.activity.getString(R.string.uh_oh), this.activity.getString(R.string.login_failed_not_available) + this.activity.getString(R.string.error_code, new Object[]{Integer.valueOf(result)}), false, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        } else if (result == 10011) {
            // 10011 is the only code that opens the activation dialog instead of an alert.
            this.activity.showActivateAccountDialog();
        } else if (result == 10002) {
            this.activity.showAlertDialog(this.activity.getString(R.string.uh_oh), this.activity.getString(R.string.login_failed_username_blank) + this.activity.getString(R.string.error_code, new Object[]{Integer.valueOf(result)}), false, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        } else if (result == 10004) {
            // 10004, 10010 and 11014 all show the same invalid-username text, differing only in
            // the appended code.
            this.activity.showAlertDialog(this.activity.getString(R.string.uh_oh), this.activity.getString(R.string.login_failed_invalid_username) + this.activity.getString(R.string.error_code, new Object[]{Integer.valueOf(result)}), false, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        } else if (result == 10010) {
            this.activity.showAlertDialog(this.activity.getString(R.string.uh_oh), this.activity.getString(R.string.login_failed_invalid_username) + this.activity.getString(R.string.error_code, new Object[]{Integer.valueOf(result)}), false, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        } else if (result == 11004) {
            this.activity.showAlertDialog(this.activity.getString(R.string.uh_oh), this.activity.getString(R.string.login_failed_blank_email) + this.activity.getString(R.string.error_code, new Object[]{Integer.valueOf(result)}), false, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        } else if (result == 11014) {
            this.activity.showAlertDialog(this.activity.getString(R.string.uh_oh), this.activity.getString(R.string.login_failed_invalid_username) + this.activity.getString(R.string.error_code, new Object[]{Integer.valueOf(result)}), false, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        } else if (result == 6) {
            this.activity.showAlertDialog(this.activity.getString(R.string.login_failed_title_yikes), this.activity.getString(R.string.login_failed_domain_name_error) + this.activity.getString(R.string.error_code, new Object[]{Integer.valueOf(result)}), false, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        } else if (result == 11604) {
            // Unlike the other failures, this alert goes through showAlertByResId and carries no
            // error code.
            this.activity.showAlertByResId(this.activity.getString(R.string.info_title), R.string.smb_login_account_not_exist);
        } else if (result == 10012) {
            this.activity.showAlertDialog(this.activity.getString(R.string.uh_oh), this.activity.getString(R.string.login_failed_too_many_times) + this.activity.getString(R.string.error_code, new Object[]{Integer.valueOf(result)}), false, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        } else {
            // Any code not matched above, including negative ones, gets the default text with its
            // number appended, so unrecognised codes still reach the user.
            this.activity.showAlertDialog(this.activity.getString(R.string.login_failed), this.activity.getString(R.string.login_failed_default) + this.activity.getString(R.string.error_code, new Object[]{Integer.valueOf(result)}), false, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Returns the first page whose tag equals "Login", ignoring case. Before returning, it selects
     * and focuses that page's et_username field when the field exists. Returns null when no page
     * matches.
     */
    final View findUsernameView() {
        for (View view : this.activity.pageViews) {
            if ("Login".equalsIgnoreCase(String.valueOf(view.getTag()))) {
                EditText usernameView = (EditText) view.findViewById(R.id.et_username);
                if (usernameView != null) {
                    usernameView.selectAll();
                    usernameView.requestFocus();
                }
                return view;
            }
        }
        return null;
    }

    /**
     * Uses the same page search as findUsernameView, but clears et_password instead of selecting
     * it, so the user retypes the password from empty.
     */
    final View findPasswordView() {
        for (View view : this.activity.pageViews) {
            if ("Login".equalsIgnoreCase(String.valueOf(view.getTag()))) {
                EditText passwordView = (EditText) view.findViewById(R.id.et_password);
                if (passwordView != null) {
                    passwordView.setText("");
                    passwordView.requestFocus();
                }
                return view;
            }
        }
        return null;
    }
}
