/*
 * Builds its view from the passed arguments and starts the login through UserSession, with an
 * AccountLoginHandler bound to this fragment. dismissLoading, showAlert and onAccountSaved let
 * that handler report back through the hosting LoginActivity. Closing never removes the fragment
 * itself; it only passes the arguments to the FragmentCallback, which decides what happens next.
 */
package com.arcsoft.privarex.ui.login;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talmera.aws.R;
import com.arcsoft.privarex.account.UserSession;

/**
 * Shown over a login panel after an e-mail sign-up: it asks the user to confirm the address and
 * logs in with the new account (arguments "com.talmera.aws.username" and
 * "com.talmera.aws.password"); AccountLoginHandler saves it and the main screen opens. Back, or
 * the close link, hands the arguments to the callback, which closes the fragment.
 */
public class ConfirmEmailFragment extends LoginBaseFragment {

    /**
     * An empty constructor for when the framework recreates the fragment.
     */
    public ConfirmEmailFragment() {
    }

    public ConfirmEmailFragment(FragmentCallback callback, LoginActivity activity) {
        super(callback, activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.login_confirm_email, container, false);
        // The arguments must be set before the view is built, as MailResultListener does with
        // setArguments. A fragment without arguments fails here.
        final String username = getArguments().getString("com.talmera.aws.username");
        final String password = getArguments().getString("com.talmera.aws.password");
        ((TextView) view.findViewById(R.id.confirm_email_tv_message))
                .setText(getString(R.string.confirm_email_message, username));
        view.findViewById(R.id.confirm_email_btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((LoginActivity) activity).showLoadingMessage(R.string.loggin_in);
                // The two empty strings fill login's fourth and fifth parameters. The result goes
                // to an AccountLoginHandler holding this fragment, which can call back
                // dismissLoading, showAlert and onAccountSaved.
                UserSession.login(activity, username, password, "", "", new AccountLoginHandler(ConfirmEmailFragment.this));
            }
        });
        view.findViewById(R.id.confirm_email_tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        return view;
    }

    /**
     * Back closes this fragment instead of the login screen.
     */
    @Override
    protected boolean handleKeyEvent(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            close();
            return true;
        }
        // Other keys are not consumed and fall through to the default handling.
        return false;
    }

    /**
     * Hides the progress shown when the login button was pressed. The activity must be a
     * LoginActivity, or the cast throws.
     */
    void dismissLoading() {
        ((LoginActivity) activity).hideProgress();
    }

    /**
     * Shows an alert with a literal title and a message resource through the hosting
     * LoginActivity.
     */
    void showAlert(String title, int messageId) {
        ((LoginActivity) activity).showAlertByResId(title, messageId);
    }

    /**
     * The login succeeded and its account is saved: the app goes on to the main screen.
     */
    void onAccountSaved() {
        ((LoginActivity) activity).openMainScreen();
    }

    /**
     * With no listener, closing does nothing and the fragment stays on screen. For example, the
     * callback MailResultListener passes in is what detaches it.
     */
    private void close() {
        if (listener != null) {
            listener.onBundle(getArguments());
        }
    }
}
