/*
 * Base fragment for the login screens. It holds the host activity and a FragmentCallback, logs
 * view and fragment destruction, and puts itself into or takes itself out of a container through
 * replaceWith and detachSelf. handleKeyEvent returns false unless a subclass overrides it.
 */
package com.arcsoft.privarex.ui.login;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.arcsoft.privarex.Logger;

public class LoginBaseFragment extends Fragment {
    protected FragmentActivity activity;
    protected FragmentCallback listener;
    private FragmentManager fragmentManager;

    /**
     * The no-argument constructor leaves activity, listener and fragmentManager null, so the
     * transaction helpers use getFragmentManager() instead.
     */
    public LoginBaseFragment() {
    }

    /**
     * fragmentManager is set only by this constructor. replaceWith and detachSelf fall back to the
     * manager the fragment is attached to when it is not set.
     */
    public LoginBaseFragment(FragmentCallback bCallback, FragmentActivity activity) {
        this.listener = bCallback;
        this.activity = activity;
        this.fragmentManager = this.activity.getSupportFragmentManager();
    }

    @Override
    public void onDestroyView() {
        Logger.error("test", "onDestroyView");
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        Logger.error("test", "onDestroy");
        // Both references are cleared on destroy, so subclass code must not use activity or
        // listener after this point.
        this.activity = null;
        this.listener = null;
        super.onDestroy();
    }

    protected boolean handleKeyEvent(int keyCode, KeyEvent event) {
        return false;
    }

    protected void replaceWith(int replaceId) {
        FragmentTransaction ft = (this.fragmentManager != null ? this.fragmentManager : getFragmentManager()).beginTransaction();
        ft.replace(replaceId, this);
        // The helpers use commit(), which Android applies asynchronously rather than at once.
        ft.commit();
    }

    protected void detachSelf() {
        FragmentTransaction ft = (this.fragmentManager != null ? this.fragmentManager : getFragmentManager()).beginTransaction();
        ft.remove(this);
        ft.commit();
    }
}
