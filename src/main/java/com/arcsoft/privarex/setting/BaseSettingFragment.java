/*
 * Base class for the camera setting screens, which are shown inside the activity's
 * camera_setting_fragment_container. The two-argument constructor supplies the host callback and
 * activity up front. The no-argument path fills activity and fragmentManager in onCreate from
 * getActivity(). The lifecycle callbacks forward the activity to the application tracker. start
 * and close add and remove the fragment, and the progress helpers share one dialog reference.
 * onDestroyView and onDestroy leave flags and null references that subclasses check from
 * asynchronous results.
 */
package com.arcsoft.privarex.setting;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.talmera.aws.R;
import com.arcsoft.privarex.IPCamApplication;

public class BaseSettingFragment extends Fragment {

    private FragmentManager fragmentManager;
    protected FragmentActivity activity;
    protected SettingHost callback;
    private ProgressDialog progressDialog;
    /**
     * Set once in onDestroyView and never reset; asynchronous result handlers read it through
     * isViewDestroyed before touching views.
     */
    private boolean viewDestroyed =false;

    public BaseSettingFragment() {
        // empty
    }

    /**
     * The activity must be non-null here, because the fragment manager is read from it immediately
     * so that start can run before the fragment is attached.
     */
    public BaseSettingFragment(SettingHost callback, FragmentActivity activity) {
        this.callback = callback;
        this.activity = activity;
        this.fragmentManager = this.activity.getSupportFragmentManager();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Covers the no-argument constructor: both references stay null until the fragment is
        // attached, and then they are taken from the attached activity.
        if (activity == null) {
            activity = getActivity();
        }
        if (fragmentManager == null && activity != null) {
            fragmentManager = activity.getSupportFragmentManager();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        IPCamApplication.getTracker().onStart(activity);
    }

    @Override
    public void onResume() {
        super.onResume();
        IPCamApplication.getTracker().onResume(activity);
    }

    @Override
    public void onPause() {
        super.onPause();
        IPCamApplication.getTracker().onPause(activity);
    }

    @Override
    public void onStop() {
        super.onStop();
        // The tracker's end event is paired with onStop, not with onDestroy.
        IPCamApplication.getTracker().onEnd(activity);
    }

    @Override
    public void onDestroyView() {
        viewDestroyed = true;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // After this, callback is null, so every caller of callback (for example the subclasses'
        // returnResult) must null-check it.
        activity = null;
        callback = null;
        super.onDestroy();
    }

    /**
     * Default is "not handled"; subclasses override it to treat the back key as returning their
     * result.
     */
    protected boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * Precondition: fragmentManager must already be set, which the two-argument constructor
     * guarantees.
     */
    protected void start() {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.camera_setting_fragment_container, this);
        fragmentTransaction.commit();
    }

    protected void close() {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.remove(this);
        // Allowing state loss lets close work even after the host has saved its state; the removal
        // may then not survive a restore.
        fragmentTransaction.commitAllowingStateLoss();
    }

    public boolean isViewDestroyed() {
        return viewDestroyed;
    }

    protected void showProgress() {
        // Passes cancelable true, then immediately overrides it with false, so only
        // dismissProgress closes the dialog.
        progressDialog = ProgressDialog.show(getActivity(), null, getString(R.string.connecting_message), true, true);
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.loading_anim_large));
    }

    protected void dismissProgress() {
        // Any exception from dismiss is printed and swallowed; in that case the reference is not
        // cleared.
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
