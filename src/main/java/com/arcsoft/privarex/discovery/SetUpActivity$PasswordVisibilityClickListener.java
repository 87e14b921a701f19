/*
 * Flips the Wi-Fi password field between masked and visible entry, taking the current state from
 * which drawable the icon shows. The two drawables are given at construction and compared by
 * reference, so the icon must be set from these same objects for the toggle to work.
 */
package com.arcsoft.privarex.discovery;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.view.View;
import android.widget.ImageView;

/**
 * Toggles the password between masked and visible, keeping the icon in step.
 */
class SetUpActivity$PasswordVisibilityClickListener implements View.OnClickListener
{
	final SetUpActivity setupActivity;
	/**
	 * The icon whose current drawable records the visibility state.
	 */
	final ImageView toggleIcon;
	/**
	 * While the icon shows this drawable the field is visible, so the next tap masks it.
	 */
	final Drawable visibleDrawable;
	final Drawable hiddenDrawable;

	SetUpActivity$PasswordVisibilityClickListener (SetUpActivity setupActivity, ImageView imageView, Drawable drawable1, Drawable drawable2) {
		this.setupActivity = setupActivity;
		this.toggleIcon = imageView;
		this.visibleDrawable = drawable1;
		this.hiddenDrawable = drawable2;
	}

	public void onClick(View view) {
		// 129: text password (masked), 145: visible password
		if (this.toggleIcon.getDrawable() == this.visibleDrawable) {
			this.toggleIcon.setImageDrawable(this.hiddenDrawable);
			this.setupActivity.wifiPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			// The typeface is reset because a change of input type can switch the font to
			// monospace.
			this.setupActivity.wifiPasswordEdit.setTypeface(Typeface.DEFAULT);
			// Keeps the cursor at the end after the type change.
			this.setupActivity.wifiPasswordEdit.setSelection(this.setupActivity.wifiPasswordEdit.getText().length());
		} else {
			this.toggleIcon.setImageDrawable(this.visibleDrawable);
			this.setupActivity.wifiPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			this.setupActivity.wifiPasswordEdit.setTypeface(Typeface.DEFAULT);
			this.setupActivity.wifiPasswordEdit.setSelection(this.setupActivity.wifiPasswordEdit.getText().length());
		}
	}
}
