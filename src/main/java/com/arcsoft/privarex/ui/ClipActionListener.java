package com.arcsoft.privarex.ui;

import com.arcsoft.homelink.entity.RecordVideoInfo;

/**
 * Notified when a recorded clip is selected or deleted.
 */
public interface ClipActionListener {
	void onRecordSelected(RecordVideoInfo record);

	void onRecordDeleted(RecordVideoInfo record);
}
