/*
 * Shows the QR code a camera scans during setup, along with tip dialogs. Each time the fragment
 * becomes visible, it asks the callback to refresh. It regenerates the QR image only when the
 * session differs or no image is shown, then opens a scan tip dialog. A single QrCodeManager is
 * created lazily, reused across visits and released in onDestroy. Button clicks go to small
 * listener classes that call back into this fragment.
 */
package com.privarex.ipc.discovery;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talmera.aws.R;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.data.DeviceSession;
import com.arcsoft.privarex.discovery.QrCodeManager;
import com.arcsoft.privarex.utils.DialogBuilder;

public class AddCameraQrcodeFragment extends AddCameraBaseFragment {
	
	private ImageView qrImage;
	/**
	 * Session last rendered; showQrCode compares the callback's current session against it to skip
	 * regenerating an identical code.
	 */
	private DeviceSession qrInfo;
	/**
	 * Created on the first showQrCode and kept until onDestroy, so later visits reuse it.
	 */
	private QrCodeManager qrGenerator = null;

	@Override
	public String getFragmentName() {
		return "qrcode";
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// Runs on every visibility change; the work below happens only when becoming visible, so
		// every visit opens a new scan tip dialog.
		super.setUserVisibleHint(isVisibleToUser);		
		if (isVisibleToUser) {
			// Called before showQrCode, so any session update made by refresh is what the
			// comparison there reads.
			getCallback().refresh();
			showQrCode();
			showScanTipDialog();//弹出扫描提示dialog
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_add_camera_qrcode, null);
		bindViews();
		return rootView;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the generator and nulls the field, so any later showQrCode would build a new
		// one.
		if (qrGenerator != null) {
			qrGenerator.release();
			qrGenerator = null;
		}
	}

	private void bindViews() {		
		qrImage = (ImageView) findView(R.id.add_camera_qrcode_siv_qrcode);
		
		// The tips block is hidden every time the view is bound.
		findView(R.id.add_camera_qrcode_ll_tips).setVisibility(View.GONE);
		findView(R.id.add_camera_qrcode_btn_i_heard).setOnClickListener(new OnIHeardClickListener(this));
		findView(R.id.fragment_add_camera_generate_qrcode_btn_nosound).setOnClickListener(new OnNoSoundClickListener(this));
	}
	
	final void showNoSoundWarning() {
		LayoutInflater inflater = LayoutInflater.from(appContext);
		View view = inflater.inflate(R.layout.dialog_no_sound_warning, null);
		final TextView tvScanTip = (TextView) view.findViewById(R.id.tv_scan_distance_tip);
		tvScanTip.setText(getString(R.string.setup_check_distance_other, 10,20,4,8));
		view.findViewById(R.id.scanfailed_tv_light_flashing).setVisibility(View.GONE);
		
		// The dialog reference goes to the close button's listener, which dismisses it on click.
		final AlertDialog dialog = DialogBuilder.newBuilder(activity).setView(view).show();
		view.findViewById(R.id.setup_btn_close).setOnClickListener(new NoSoundDismissListener(this, dialog));
	}
	
	@SuppressWarnings("deprecation")
	private void showQrCode() {
		DeviceSession qrInfo = getCallback().getQrCodeInfo();
		// equals is called on the callback's session, so getQrCodeInfo must not return null here.
		// Requiring a drawable as well forces generation when the image was never set, even for a
		// matching session.
		if (qrInfo.equals(this.qrInfo) && qrImage.getDrawable() != null) {
			// If the qrCode is the same, skip re-generate
			Logger.debug("AddCameraQrcodeFragment", "same qrcode info, so skipped regen");
		} else {
			Logger.debug("AddCameraQrcodeFragment", "try to gen qrcode");
			// Keeps the result of copy() instead of the callback's own reference as the value for
			// the next comparison.
			this.qrInfo = qrInfo.copy();
			// The first visit creates the generator for the image view; later visits rebind it,
			// because onCreateView may have inflated a new qrImage.
			if (qrGenerator == null) {
				qrGenerator = new QrCodeManager(activity, qrImage);
				qrGenerator.setSquare(false);
			} else {
				qrGenerator.setImageView(qrImage);
			}
			// Generation receives the callback's session object together with the Wi-Fi change
			// flag.
			qrGenerator.generate(qrInfo, getCallback().isWifiChanged());
		}
	}
	
	private void showScanTipDialog(){
		/**
		 * 弹出扫描提示对话
		 */
		LayoutInflater inflater = (LayoutInflater) appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.fragment_add_camera_smart_config_find_qrcode_dialog, null);
		ImageView imageView = (ImageView) layout.findViewById(R.id.fragment_add_camera_smart_config_warn_dialog_iv);
		TextView warnTextView = (TextView) layout.findViewById(R.id.fragment_add_camera_smart_config_warn_dialog_tv);
		imageView.setImageDrawable(getResources().getDrawable(R.drawable.add_camera_scan_qrcode_tip_iv));
		warnTextView.setText(getResources().getString(R.string.add_camera_scan_qrcode_tip));

		// setCancelable(false) is requested, so the close button listener attached below is the
		// dismiss path shown here.
		AlertDialog dialog = DialogBuilder.newBuilder(activity).setView(layout).setCancelable(false).create();	
		dialog.show();
		
		TextView closeButton = (TextView) layout.findViewById(R.id.fragment_add_camera_smart_config_warn_dialog_btn_close);
		closeButton.setOnClickListener(new ScanTipDismissListener(this, dialog));
	}
}
