/*
 * Common base for the add-camera pages. It keeps the host activity and its application context
 * between attach and detach, reports each page's start, resume, pause and stop to the
 * application's tracker, and holds the AddCameraController handed to it. Subclasses name
 * themselves through getFragmentName and assign rootView, which findView searches.
 */
package com.privarex.ipc.discovery;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.arcsoft.privarex.IPCamApplication;
import com.arcsoft.privarex.Logger;

public abstract class AddCameraBaseFragment extends Fragment {
    protected Context appContext;
    protected FragmentActivity activity;
    protected View rootView;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a FragmentActivity; any other activity fails with a ClassCastException
        // here.
        this.activity = (FragmentActivity)activity;
        appContext = this.activity.getApplicationContext();
    }

    @Override
    public void onDetach() {
        // Cleared so the page keeps no reference to its host after detach; the tracker calls above
        // run only while the page is attached.
        this.activity = null;
        super.onDetach();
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
        IPCamApplication.getTracker().onEnd(activity);
    }

    abstract public String getFragmentName();

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Logger.debug("AddCameraBaseFragment", String.format("%s set visible to user: %s", getFragmentName(), isVisibleToUser));
    }

    /**
     * Returns null until a subclass sets rootView, so lookups made before the view exists get
     * null.
     */
    protected View findView(int resid){
        if(rootView!=null) {
            return rootView.findViewById(resid);
        }else{
            return null;
        }
    }

    /**
     * Set by CameraPagerAdapter when it creates a page, and by AddCameraActivity for the progress
     * fragment; null until then.
     */
    private AddCameraController callback;
    protected void setCallback(AddCameraController callback){
        this.callback=callback;
    }

    protected AddCameraController getCallback(){
        return this.callback;
    }


}
