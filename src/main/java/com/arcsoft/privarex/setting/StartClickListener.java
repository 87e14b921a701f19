/*
 * The start button sends command 1826 to the camera in peerId, with xmppListener handling the
 * reply, and advances the pager without waiting for it.
 */
package com.arcsoft.privarex.setting;

import android.view.View;

import com.arcsoft.privarex.xmpp.XmppValueMessage;
import com.arcsoft.privarex.xmpp.XmppSender;

class StartClickListener implements View.OnClickListener {
	final FaceRecognizePage page;

	StartClickListener(FaceRecognizePage page) {
		this.page = page;
	}

	@Override
	public void onClick(View v) {
		XmppSender.send(page.peerId, new XmppValueMessage(1826, -1, 1), page.xmppListener);
		page.nextPage();
	}

}
