/*
 * Handles XMPP replies for the page, considering only replies from the page's own non-empty peer
 * id while recording. Each such reply closes the progress dialog. A failed 1826 command shows a
 * failure alert whose OK button moves the pager back through XmppErrorDialogListener.
 */
package com.arcsoft.privarex.setting;

import com.talmera.aws.R;
import com.arcsoft.privarex.xmpp.XmppMessage;
import com.arcsoft.privarex.xmpp.XmppResponse;
import com.arcsoft.privarex.xmpp.XmppResultListener;

class FaceXmppResultListener implements XmppResultListener {
	final FaceRecognizePage page;

	FaceXmppResultListener(FaceRecognizePage page) {
		this.page = page;
	}

	@Override
	public void onResult(String peerId, XmppMessage msg, XmppResponse response) {
		if (!"".equals(peerId) && (page.peerId.equals(peerId)) && (page.step == FaceStep.Step_Recording)) {
			page.dismissProgress();
			if (response.getResultCode() == 0) {
				// nothing to do when the request succeeded
				if (response.getCommand() == 1826)
					;
			} else {
				if (response.getCommand() == 1826)
					page.showAlert(R.string.dialog_title_darn, R.string.msg_18, false, new XmppErrorDialogListener(this));
			}
		}
	}

}
