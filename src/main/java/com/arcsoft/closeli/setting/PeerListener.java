package com.arcsoft.closeli.setting;

import com.talmera.aws.R;
import com.arcsoft.closeli.EventCallback;
import com.arcsoft.closeli.Logger;
import com.arcsoft.closeli.core.EventType;
import com.arcsoft.closeli.xmpp.XmppMessage;
import com.arcsoft.closeli.xmpp.XmppMessage2;

class PeerListener implements EventCallback {
	final FaceRecognizePage page;

	PeerListener(FaceRecognizePage page) {
		this.page = page;
	}

	@Override
	public void onError(String id) {
		Logger.info("FaceRecognizePage", "onPeerConnected srcId: " + id);
		if (!page.finished) {
			// Both branches are empty, so this callback only logs.
			if (id.matches("\\w{4}+S_.*")) {

			} else {

			}
		}
	}

	@Override
	public void onComplete(String info) {
	}

	@Override
	public void onResult(EventType type, Object info) {
		// Only a camera message arriving during the recording step is looked at.
		if ((!page.finished) && (page.step == FaceStep.Step_Recording) && (type == EventType.CameraMessage)
				&& (info instanceof XmppMessage)) {
			// 1827: registration result carrying the person id
			if (((XmppMessage) info).getMessageType() != 1827)
				return;
			// Any 1827 message cancels the timeout, even one from another camera.
			page.handler.removeMessages(4);
			XmppMessage2 msg = (XmppMessage2) info;
			if (page.peerId.equalsIgnoreCase(msg.getSrcId())) {
				// Result 0 means success; a result that is not a number throws
				// NumberFormatException.
				if (Integer.parseInt(String.valueOf(msg.getResult())) == 0) {
					// Moves to the next page first, then fetches the picture for the returned
					// person id.
					page.nextPage();
					page.personId = String.valueOf(msg.getParam("personID"));
					Logger.info("FaceRecognizePage", "jsmith face xmpp result personid : " + page.personId);
					page.fetchFaceImage(page.personId);
				} else {
					page.showAlert(R.string.dialog_title_darn, R.string.msg_18, false, new PeerDialogListener(this));
				}
			}
		}
	}

	@Override
	public void onNotify(String id, int ms, Object info) {
	}

}
