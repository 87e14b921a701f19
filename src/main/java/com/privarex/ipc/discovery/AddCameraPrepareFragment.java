/*
 * Shows the first screen of camera setup. On view creation it wires two buttons: one moves on to
 * the next step, the other jumps straight to the "wire" step. It also shows the wired panel when
 * the callback's setup mode is 2, and the Wi-Fi panel for any other mode.
 */
package com.privarex.ipc.discovery;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talmera.aws.R;

public class AddCameraPrepareFragment extends AddCameraBaseFragment {
	
	private View wifiView;
	private View wireView;

	@Override
	public String getFragmentName() {
		// "prepare" is also the step string that the retry paths of OnDoneClickListener and
		// OnOtherClickListener pass to goToStep.
		return "prepare";
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_add_camera_prepare, null);
		setupViews();
		return rootView;
	}
	
	private void setupViews() {
		findView(R.id.add_camera_prepare_btn_set).setOnClickListener(new OnSetClickListener(this));
		findView(R.id.add_camera_prepare_btn_wire_set).setOnClickListener(new OnWireClickListener(this));
		
		wifiView = findView(R.id.add_camera_prepare_v_wifi);
		wireView = findView(R.id.add_camera_prepare_v_wire);
		
		// Setup mode 2 shows the wired setup view
		if(getCallback().getSetupMode() == 2){
			wifiView.setVisibility(View.GONE);
			wireView.setVisibility(View.VISIBLE);
		}else{
			wifiView.setVisibility(View.VISIBLE);
			wireView.setVisibility(View.GONE);
		}
	}
	
}
