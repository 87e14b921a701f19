/*
 * Base for the settings pages: it keeps the attached activity and its application context, and
 * turns calls from a host into overridable hooks. A host calls open or close with a
 * FragmentListener, which is told before the hook runs. dispatchKeyEvent and handleIntent forward
 * to handleKeyEvent and onNewIntent, which do nothing here until a subclass overrides them.
 */
package com.arcsoft.privarex.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class BaseSettingFragment extends Fragment{
	protected Activity activity;
	protected Context appContext;

	@Override
	public void onAttach(Activity activity) {
		this.activity = activity;
		appContext = activity.getApplicationContext();
		super.onAttach(activity);
	}

	@Override
	public void onDetach() {
		// Cleared on detach, so subclass code that runs after detach sees null here, while
		// appContext is left set.
		this.activity = null;
		super.onDetach();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	protected void onOpened() {}

	protected void onClosed() {}

	protected boolean handleKeyEvent(int keyCode, KeyEvent event) {
		return false;
	}

	protected void onNewIntent(Intent intent) {}

	public Object getTitle() {
		return "";
	}

	public void open(FragmentListener activityFragment) {
		if (activityFragment != null)
			activityFragment.onFragmentOpened(this);
		onOpened();
	}

	/**
	 * The listener is told only when mark is true, but onClosed runs on every call.
	 */
	public void close(FragmentListener activityFragment, boolean mark) {
		if (activityFragment != null && mark)
			activityFragment.onFragmentClosed(this);
		onClosed();
	}

	public boolean dispatchKeyEvent(int keyCode, KeyEvent event) {
		return handleKeyEvent(keyCode, event);
	}

	public void handleIntent(Intent intent) {
		onNewIntent(intent);
	}

	public String getPageName() {
		return null;
	}
}
