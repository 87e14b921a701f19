/*
 * Stores the context, handler, P2P wrapper and preview total number string given to its
 * constructor in private fields for use by execute.
 */
package com.arcsoft.privarex.device;

import android.content.Context;
import android.os.Handler;

import com.arcsoft.p2p.P2PWrapper;

public class SetPreviewTotalNumTask {
	private final String TAG = "SetPreviewTotalNumTask";

	private Context context;
	private Handler handler;
	private P2PWrapper p2pWrapper;
	private String previewTotalNum;

	public SetPreviewTotalNumTask(Context context, Handler handler, String previewTotalNum, P2PWrapper p2pWrapper) {
		this.context = context;
		this.handler = handler;
		this.p2pWrapper = p2pWrapper;
		this.previewTotalNum = previewTotalNum;
	}

	public void execute() {
	}

}
