/*
 * Hosts the camera list by building a phone or tablet page object when the view is created, then
 * forwarding lifecycle, key, intent, activity-result, search and selection calls to it. The
 * presenter field stays null until onCreateView runs, so the methods that call it without a type
 * check need the view to exist first. pendingLoad records a loadCameraList call made early so that
 * onCreateView can repeat it once the presenter exists.
 */
package com.arcsoft.privarex.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talmera.aws.R;
import com.arcsoft.privarex.MainPhonePage;
import com.arcsoft.privarex.camera.CameraManager;
import com.arcsoft.privarex.support.SupportActivity;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.ipcameratablet.MainTabletPage;
import com.arcsoft.ui.panel.ViewPanel;

public class MyCamerasFragment extends BaseSettingFragment {

	@Override
	public String getPageName() {
		return "mycameras";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View root = inflater
				.inflate((DeviceUtils.isPhone(getActivity())) ? R.layout.main
						: R.layout.tbmain, null);
		// Read from the launching intent, defaulting to 0 when absent; both page types receive it.
		int startResult = getActivity().getIntent().getIntExtra(
				"com.talmera.aws.startresult", 0);
		presenter = (DeviceUtils.isPhone(getActivity()) ? new MainPhonePage(
				getActivity(), root.findViewById(R.id.main_container),
				startResult) : (new MainTabletPage(getActivity(),
				root.findViewById(R.id.main_container), startResult)));

		presenter.show();

		if (pendingLoad == 1) {
			loadCameraList();
		}

		return root;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	private ViewPanel presenter;
	/**
	 * Becomes 1 once loadCameraList has run, and nothing here sets it back.
	 */
	private int pendingLoad = 0;

	@Override
	public boolean handleKeyEvent(int keyCode, KeyEvent event) {
		// Returns false while no presenter exists, so keys pass through before the view is
		// created.
		return presenter != null && presenter.dispatchKeyEvent(keyCode, event);
	}

	/**
	 * Like the other direct forwards below, this throws NullPointerException if called before
	 * onCreateView.
	 */
	public void pausePresenter() {
		presenter.activate();
	}

	public void stopCameras() {
		presenter.pause();
	}

	public void resumeCameras() {
		presenter.resume();
	}

	public void startCameras() {
		presenter.deactivate();
	}

	public void refreshCameras() {
		presenter.destroy();
	}

	@Override
	public void handleIntent(Intent intent) {
		presenter.handleIntent(intent);
	}

	/**
	 * Before the view exists only the flag is set, because instanceof is false for null;
	 * onCreateView then calls this again after building the presenter.
	 */
	public void loadCameraList() {
		pendingLoad = 1;
		if (presenter instanceof MainPhonePage) {
			((MainPhonePage) presenter).hideNoDeviceView();
		}
	}

	/**
	 * Ignored when the presenter is null or of another type.
	 */
	public void setMultiSelect(boolean multiSelect) {
		if (presenter instanceof MainPhonePage) {
			((MainPhonePage) presenter).setInBackground(multiSelect);
		} else if (presenter instanceof MainTabletPage) {
			((MainTabletPage) presenter).setResumeRefreshEnabled(multiSelect);
		}
	}

	@Override
	public Object getTitle() {
		return R.string.my_cameras;
	}

	/**
	 * Only the two known page types get the result; the superclass always gets it afterwards.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (presenter instanceof MainPhonePage) {
			presenter.handleActivityResult(requestCode, resultCode, data);
		} else if (presenter instanceof MainTabletPage) {
			presenter.handleActivityResult(requestCode, resultCode, data);
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void setSearchQuery(String query) {
		if (presenter instanceof MainPhonePage) {
			((MainPhonePage) presenter).filterCameras(query);
		} else if (presenter instanceof MainTabletPage) {
			((MainTabletPage) presenter).filterCamerasByGroup(query);
		}
	}

	/**
	 * Opens the help pages, whose articles can be searched.
	 */
	public void showSearch() {
		startActivity(new Intent(getActivity(), SupportActivity.class));
	}

	/**
	 * Falls back to CameraManager's count while no presenter exists.
	 */
	public int getCameraCount() {
		return presenter instanceof MainPhonePage ? ((MainPhonePage) presenter)
				.getCameraCount() : presenter instanceof MainTabletPage ? ((MainTabletPage) presenter)
				.getCameraCount() : CameraManager.getInstance().getCameraCount();
	}
}
