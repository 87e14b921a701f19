/*
 * Receives the outcome of verifying a check code. After clearing progress, result 0 creates the
 * check-code panel on first use, wired to the activity's stateListener, and opens it in Register
 * mode with the verified account and code; two listed codes give alerts and any other code gives a
 * failure toast.
 */
package com.arcsoft.privarex.ui.login;

import com.talmera.aws.R;
import com.arcsoft.privarex.account.VerifyCheckCodeCallback;
import com.arcsoft.privarex.utils.DeviceUtils;

class CheckCodeResultHandler implements VerifyCheckCodeCallback
{
	final LoginActivity activity;
	
	CheckCodeResultHandler(LoginActivity activity)
	{
		this.activity = activity;
	}
	@Override
	public void onVerifyResult(String account, String checkCode, int result)
	{
		activity.hideProgress();
		if (result == 0)
		{
			if (activity.checkCodePanel == null)
			{
				activity.checkCodePanel = new CheckCodePanel(activity, activity.findViewById(R.id.login_ll_check_code),
						activity.stateListener);
			}
			activity.checkCodePanel.show(account, checkCode, "Register");
		}
		else if (result == 11600)
		{
			activity.showAlertByResId(activity.getString(R.string.hmm), R.string.smb_login_checkcode_incorrect);
		}
		else if (result == 11602)
		{
			activity.showAlertByResId(activity.getString(R.string.info_title), R.string.smb_login_checkcode_overdue);
		}
		else
		{
			DeviceUtils.showToast(activity.getApplicationContext(), R.string.verify_check_code_failed);
		}
	}
}
