/*
 * Called after registerFace succeeds or skips an empty name, and jumps the pager back to page 0
 * with animation.
 */
package com.arcsoft.privarex.setting;

class AddNewStateListener implements StateChangedListener {
	final AddNewClickListener owner;

	AddNewStateListener(AddNewClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void onToggled(boolean on) {
		owner.page.pager.setCurrentItem(0, true);
	}

}
