package com.arcsoft.privarex.ui;

import com.arcsoft.homelink.entity.RecordVideoInfo;

/**
 * Asked by the clip selection bar to edit or to share a recorded clip.
 */
public interface ClipActionListener {
	void onEdit(RecordVideoInfo record);

	void onShare(RecordVideoInfo record);
}
