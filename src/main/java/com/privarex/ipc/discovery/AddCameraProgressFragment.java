/*
 * Draws a three-stage setup progress display (Wi-Fi, QR code, done), driven by an integer step
 * held in the fragment. onCreateView binds the views and paints the stored step. After that,
 * setStep repaints only when the value changes. Each stage has a background image that spins while
 * that stage is in progress, a label, and a dotted connector that is either active or dimmed. Step
 * 0 also picks stage icons and label text from the callback's setup mode.
 */
package com.privarex.ipc.discovery;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.talmera.aws.R;
import com.privarex.ipc.widget.PointProgressView;

public class AddCameraProgressFragment extends AddCameraBaseFragment {

	private ImageView wifiBg;
	private ImageView qrcodeBg;
	private ImageView doneBg;
	private TextView wifiLabel;
	private TextView qrcodeLabel;
	private TextView doneLabel;
	private PointProgressView qrcodeProgress;
	private PointProgressView doneProgress;
	
	private ImageView qrcodeSrc;
	private ImageView wifiSrc;

	/**
	 * Colors resolved once in bindViews; updateStep uses activeColor for reached stages and
	 * dimColor for pending ones.
	 */
	private int activeColor;
	private int dimColor;
	
	/**
	 * Starts at 0, so the first paint from onCreateView is the idle state; values outside 0 to 4
	 * hit the default branch and leave every view as it was.
	 */
	private int step = 0;

	@Override
	public String getFragmentName() {
		return "progress";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_add_camera_progress, null);
		bindViews();
		// Paints the stored step so the freshly inflated views match it; nothing is drawn through
		// setStep until this has run.
		updateStep();
		return rootView;
	}

	private void bindViews() {
		activeColor = getResources().getColor(R.color.add_camera_base_red);
		dimColor = getResources().getColor(R.color.add_camera_base_red_30);

		wifiBg = (ImageView) findView(R.id.add_camera_progress_iv_wifi_bg);
		qrcodeBg = (ImageView) findView(R.id.add_camera_progress_iv_qrcode_bg);
		doneBg = (ImageView) findView(R.id.add_camera_progress_iv_done_bg);
		
		wifiLabel = (TextView) findView(R.id.add_camera_progress_tv_wifi);
		qrcodeLabel = (TextView) findView(R.id.add_camera_progress_tv_qrcode);
		doneLabel = (TextView) findView(R.id.add_camera_progress_tv_done);
		
		qrcodeProgress = (PointProgressView) findView(R.id.add_camera_progress_ppv_qrcode);
		doneProgress = (PointProgressView) findView(R.id.add_camera_progress_ppv_done);
		
		qrcodeSrc = (ImageView) findView(R.id.add_camera_progress_iv_qrcode_src);
		wifiSrc = (ImageView) findView(R.id.add_camera_progress_iv_wifi_src);
	}

	/**
	 * Skips the repaint when the step is unchanged, so the running spin is not restarted;
	 * startSpin loads a fresh animation, so repainting the same step would jump the rotation back
	 * to its start.
	 */
	public void setStep(int step) {
		if (step != this.step) {
			this.step = step;
			updateStep();
		}
	}
	
	/**
	 * Each case first stops spins on the stages it does not animate, then sets images so at most
	 * one background spins: step 1 spins Wi-Fi, 2 spins QR code, 3 spins done, 4 marks all three
	 * finished with no spin, and 0 dims everything.
	 */
	private void updateStep() {
		switch (step) {
		// Wi-Fi stage in progress: only its label turns active, while the two later stages and
		// both connectors stay dimmed.
		case 1:
			stopSpin(qrcodeBg);
			stopSpin(doneBg);
			wifiBg.setImageResource(R.drawable.setup_loading);
			qrcodeBg.setImageResource(R.drawable.setup_bg_d);
			doneBg.setImageResource(R.drawable.setup_bg_d);
			startSpin(wifiBg);
			wifiLabel.setTextColor(activeColor);
			qrcodeLabel.setTextColor(dimColor);
			doneLabel.setTextColor(dimColor);
			qrcodeProgress.setPointColor(dimColor);
			doneProgress.setPointColor(dimColor);
			break;
		// Wi-Fi stage finished (setup_bg_n), QR stage spinning; the connector into the QR stage
		// turns active but the one into done stays dimmed.
		case 2:
			stopSpin(wifiBg);
			stopSpin(doneBg);
			wifiBg.setImageResource(R.drawable.setup_bg_n);
			qrcodeBg.setImageResource(R.drawable.setup_loading);
			doneBg.setImageResource(R.drawable.setup_bg_d);
			startSpin(qrcodeBg);
			wifiLabel.setTextColor(activeColor);
			qrcodeLabel.setTextColor(activeColor);
			doneLabel.setTextColor(dimColor);
			qrcodeProgress.setPointColor(activeColor);
			doneProgress.setPointColor(dimColor);
			break;
		// Both earlier stages are finished and the done stage spins; every label and connector is
		// now active.
		case 3:
			stopSpin(wifiBg);
			stopSpin(qrcodeBg);
			wifiBg.setImageResource(R.drawable.setup_bg_n);
			qrcodeBg.setImageResource(R.drawable.setup_bg_n);
			doneBg.setImageResource(R.drawable.setup_loading);
			startSpin(doneBg);
			wifiLabel.setTextColor(activeColor);
			qrcodeLabel.setTextColor(activeColor);
			doneLabel.setTextColor(activeColor);
			qrcodeProgress.setPointColor(activeColor);
			doneProgress.setPointColor(activeColor);
			break;
		// Final state: all three backgrounds are static and finished, and nothing spins.
		case 4:
			stopSpin(wifiBg);
			stopSpin(qrcodeBg);
			stopSpin(doneBg);
			wifiBg.setImageResource(R.drawable.setup_bg_n);
			qrcodeBg.setImageResource(R.drawable.setup_bg_n);
			doneBg.setImageResource(R.drawable.setup_bg_n);
			wifiLabel.setTextColor(activeColor);
			qrcodeLabel.setTextColor(activeColor);
			doneLabel.setTextColor(activeColor);
			qrcodeProgress.setPointColor(activeColor);
			doneProgress.setPointColor(activeColor);
			break;
		// Idle state. It is the only case that sets stage icons and label text, and no other case
		// touches them, so what is set here persists. Mode 1 changes only the QR stage to search.
		// Mode 2 also turns the Wi-Fi stage into the QR scan. Any other mode shows the QR scan in
		// the QR stage.
		case 0:
			stopSpin(wifiBg);
			stopSpin(qrcodeBg);
			stopSpin(doneBg);
			wifiBg.setImageResource(R.drawable.setup_bg_d);
			qrcodeBg.setImageResource(R.drawable.setup_bg_d);
			doneBg.setImageResource(R.drawable.setup_bg_d);
			wifiLabel.setTextColor(dimColor);
			qrcodeLabel.setTextColor(dimColor);
			doneLabel.setTextColor(dimColor);
			qrcodeProgress.setPointColor(dimColor);
			doneProgress.setPointColor(dimColor);
			
			//二维码|wire配置模式的滚动播訫图
			if (getCallback().getSetupMode() == 1) {//find camera mode
				qrcodeSrc.setImageDrawable(getResources().getDrawable(R.drawable.setup_search));
				qrcodeLabel.setText(getResources().getString(R.string.setup_ipc_scanning));
			} else if (getCallback().getSetupMode() == 2) {
				wifiSrc.setImageDrawable(getResources().getDrawable(R.drawable.setup_qrcode));
				wifiLabel.setText(getResources().getString(R.string.setup_scanning));
				qrcodeSrc.setImageDrawable(getResources().getDrawable(R.drawable.setup_search));
				qrcodeLabel.setText(getResources().getString(R.string.setup_ipc_scanning));
			} else {
				qrcodeSrc.setImageDrawable(getResources().getDrawable(R.drawable.setup_qrcode));
				qrcodeLabel.setText(getResources().getString(R.string.setup_scanning));
			}
			break;
		default:
			break;
		}
	}


	/**
	 * Loads a new rotate animation on every call and sets a linear interpolator over whatever the
	 * resource defines, so the spin runs at constant speed.
	 */
	private void startSpin(ImageView imageView) {
		Animation anim = AnimationUtils.loadAnimation(appContext,
				R.anim.rotate);
		anim.setInterpolator(new LinearInterpolator());
		imageView.startAnimation(anim);     
	}


	/**
	 * Cancels the running animation before clearing it; a view with no animation skips the cancel
	 * and is only cleared.
	 */
	private void stopSpin(ImageView imageView) {
		Animation anim = imageView.getAnimation();
		if (anim != null) {
			anim.cancel();
		}
		imageView.clearAnimation();
	}

}
