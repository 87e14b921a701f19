/*
 * Listens to PeerManager events for the page, and only onResult acts. While recording, a camera
 * message with command 1827 cancels the pending timeout. If it comes from the page's peer, its
 * value decides the outcome: 0 advances the pager, stores the person id and fetches the face
 * picture. Any other value shows a failure alert that steps back through PeerDialogListener.
 */
package com.arcsoft.privarex.setting;

import com.talmera.aws.R;
import com.arcsoft.privarex.EventCallback;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.core.EventType;
import com.arcsoft.privarex.xmpp.XmppMessage;
import com.arcsoft.privarex.xmpp.XmppValueMessage;

class PeerListener implements EventCallback {
	final FaceRecognizePage page;

	PeerListener(FaceRecognizePage page) {
		this.page = page;
	}

	@Override
	public void onError(String id) {
		Logger.info("FaceRecognizePage", "onPeerConnected srcId: " + id);
		if (!page.finished) {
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
		if ((!page.finished) && (page.step == FaceStep.Step_Recording) && (type == EventType.CameraMessage)
				&& (info instanceof XmppMessage)) {
			// 1827: registration result carrying the person id
			if (((XmppMessage) info).getCommand() != 1827)
				return;
			// The timeout is cancelled before the source check, so a 1827 message from any peer
			// stops it.
			page.handler.removeMessages(4);
			XmppValueMessage msg = (XmppValueMessage) info;
			if (page.peerId.equalsIgnoreCase(msg.getSrcId())) {
				// The value is turned into text and parsed, so a non-numeric value throws
				// NumberFormatException.
				if (Integer.parseInt(String.valueOf(msg.getValue())) == 0) {
					page.nextPage();
					// String.valueOf turns a missing parameter into the text "null".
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
