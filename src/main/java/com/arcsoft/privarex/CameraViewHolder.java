/*
 * Pairs a camera with two row views, front and back, so the caller can pick one side without
 * inflating again.
 */
package com.arcsoft.privarex;

import com.arcsoft.privarex.data.CameraInfo;

class CameraViewHolder {
	final MainPhonePage page;
	CameraInfo camera;
	private CameraListItemView frontView, backView;
	
	public CameraViewHolder(MainPhonePage page, CameraInfo camera) {
		this.page = page;
		frontView = new CameraListItemView(this.page);
		backView = new CameraListItemView(this.page);
		this.camera = camera;
	}

	/**
	 * true returns the front view and false the back view; both are created empty and are filled
	 * only by bind.
	 */
	public CameraListItemView select(boolean frontSide) {
		return frontSide ? this.frontView : this.backView;
	}
	
}
