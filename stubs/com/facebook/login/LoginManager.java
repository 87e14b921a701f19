package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;

/**
 * Stands in for the Facebook SDK's {@code LoginManager} (facebook-android-sdk 4.x, see
 * com.facebook.FacebookSdk). Neither the Facebook app nor its login page is here, so a login ends
 * as one the user cancelled; the registered callback hears so on the main thread.
 */
public class LoginManager {

    private static LoginManager instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private FacebookCallback<LoginResult> callback;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        // The callback manager is ignored here; the real one routes the login result through it
        // from onActivityResult.
        this.callback = callback;
    }

    public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
        final FacebookCallback<LoginResult> current = callback;
        if (current == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                current.onCancel();
            }
        });
    }

    /**
     * Nobody is signed in here, so there is nothing to sign out of.
     */
    public void logOut() {
    }
}
