/*
 * Enlarges a view's touch area by setting a TouchDelegate on its parent. It is a Runnable because
 * getHitRect only gives real bounds after layout, so it must run after the view has been laid out.
 * Each side is pushed out by its padding times the screen density.
 */
package com.arcsoft.privarex;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;

class TouchDelegateExpander implements Runnable {
	final MainPhonePage page;
	final View view;
	final int topPadding;
	final int bottomPadding;
	final int leftPadding;
	final int rightPadding;

	TouchDelegateExpander(MainPhonePage page, View view, int topPadding,
			                         int bottomPadding,
			                         int leftPadding,
			                         int rightPadding) {
		this.page = page;
		this.view = view;
		this.topPadding = topPadding;
		this.bottomPadding = bottomPadding;
		this.leftPadding = leftPadding;
		this.rightPadding = rightPadding;
	}

	@Override
	public void run() {
		final Rect r = new Rect();
		this.view.getHitRect(r);
		// Paddings are in dp and are scaled to pixels
		float scale = this.page.getResources().getDisplayMetrics().density;
		// The float result is cut down to an int. For example, with density 1.5, a padding of 5
		// and a top of 100, the new top is 92, from 92.5.
		r.top -= this.topPadding * scale;
		r.bottom += this.bottomPadding * scale;
		r.left -= this.leftPadding  * scale;
		r.right += this.rightPadding * scale;
		final TouchDelegate d = new TouchDelegate(r, view);
		// A parent that is not a View gets no delegate, and a parent has only one delegate, so a
		// later expander on a sibling replaces this one.
		if (View.class.isInstance(this.view.getParent())) {
			((View) this.view.getParent()).setTouchDelegate(d);
		}
	}

}
