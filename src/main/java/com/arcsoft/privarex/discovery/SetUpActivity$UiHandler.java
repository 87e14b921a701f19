/*
 * Turns the numbered messages SetUpActivity posts into screen changes: 3 reports the soft keyboard
 * and re-lays out the network step, 1 and 5 show success, 2 shows the already-registered result
 * and 4 is the timeout. It reads and writes the activity's fields directly, including
 * dropdownVisible, which WifiNameFocusListener also reads, and scanTask, which it cancels on
 * timeout. Because handling stops once finished is set, nothing touches the views of a closing
 * activity.
 */
package com.arcsoft.privarex.discovery;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.talmera.aws.R;
import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.utils.DeviceUtils;

/**
 * Handler for the setup screen's messages; every message is ignored once the activity's finished
 * flag is set.
 */
class SetUpActivity$UiHandler extends Handler
{
	final SetUpActivity setupActivity;

	SetUpActivity$UiHandler (SetUpActivity setupActivity) {
		super();
		this.setupActivity = setupActivity;
	}

	public void handleMessage(Message msg) {
		if (!this.setupActivity.finished)
		{
			// Messages 1 and 5 cancel a pending 4 so a late timeout cannot override a result
			// already shown.
			switch (msg.what)
			{
			case 3:
				// arg1 == 1: soft keyboard hidden, otherwise shown
				View indicateLayout = this.setupActivity.findView(R.id.step_ll_indicate);
				View imeTips = this.setupActivity.findView(R.id.setup_set_wifi_tips);
				View imeProblemTips = this.setupActivity.findView(R.id.setup_set_wifi_problem_tips);
				if (msg.arg1 == 1) {
					this.setupActivity.step5Page.findViewById(R.id.setup_step5).setPadding(0, 0, 0, 0);
					this.setupActivity.setNetworkTitle.setVisibility(View.VISIBLE);
					imeTips.setVisibility(View.VISIBLE);
					imeProblemTips.setVisibility(View.VISIBLE);
					// dropdownVisible lets the name field's focus listener reopen the name list;
					// it is true only while the keyboard is reported up.
					this.setupActivity.dropdownVisible = false;
				} else {
					// Top padding of 20 dp in pixels, e.g. 40 px at density 2.0.
					int keyHeight20 = (int)(20.0F * DeviceUtils.getDensity(this.setupActivity.activity));
					this.setupActivity.step5Page.findViewById(R.id.setup_step5).setPadding(0, keyHeight20, 0, 0);
					this.setupActivity.setNetworkTitle.setVisibility(View.GONE);
					imeTips.setVisibility(View.GONE);
					imeProblemTips.setVisibility(View.GONE);
					this.setupActivity.dropdownVisible = true;
					// 8 is View.GONE, so the list is only reopened when hidden and the name field
					// still has focus.
					if ((AppConfig.wifiNameListEnabled) && (this.setupActivity.wifiNameEdit.isFocused()) && (this.setupActivity.wifiNameList.getVisibility() == View.GONE)) {
						this.setupActivity.wifiNameAdapter.updateNameListVisibility();
					}
				}
				// The step indicator is shown only while the keyboard is hidden, and never in SDK
				// type 3, where the setup screen hides it.
				indicateLayout.setVisibility(msg.arg1 == 1 && AppConfig.appMode.getSdkType() != 3 ? View.VISIBLE : View.GONE);
				break;
			case 2:
				this.setupActivity.showConnectResult(this.setupActivity.getString(R.string.uh_oh), R.string.already_registered);
				break;
			case 5:
				this.setupActivity.handler.removeMessages(4);
				this.setupActivity.showConnectResult(this.setupActivity.getString(R.string.high_five), R.string.set_wifi_success);
				if (AppConfig.wifiNameListEnabled) {
					// Only a successful network set records the name in the history, and only
					// while the name list feature is on.
					this.setupActivity.addWifiNameHistory();
				}
				break;
			case 1:
				this.setupActivity.handler.removeMessages(4);
				this.setupActivity.showState(SetUpResult.Successed);
				break;
			// Timeout: any running scan is cancelled first, then an add-camera flow with a known
			// source counts as success and all else as failure.
			case 4:
				if (this.setupActivity.scanTask != null)
				{
					this.setupActivity.scanTask.cancel(true);
					// The field is cleared after cancelling so a later timeout finds no scan to
					// cancel.
					this.setupActivity.scanTask = null;
				}
				// Example: an add-camera flow with its source set counts as success even with no
				// reply; a plain setup, or an empty source, ends as Failed.
				if ((this.setupActivity.isAddCamera) && (!TextUtils.isEmpty(this.setupActivity.source))) {
					this.setupActivity.showState(SetUpResult.Successed);
				} else {
					this.setupActivity.showState(SetUpResult.Failed);
				}
			// Case 4 falls through here, which only breaks.
			default:
				break;
			}
		}
	}
}
