/*
 * Image source for Html text on the player. Each src string is parsed as a drawable resource ID,
 * so a non-numeric src throws NumberFormatException.
 */
package com.arcsoft.privarex;

import android.graphics.drawable.Drawable;
import android.text.Html;

class Player1Activity$DrawableGetter implements Html.ImageGetter
{
	final Player1Activity activity;
	
	Player1Activity$DrawableGetter(Player1Activity activity) {
		this.activity = activity;
	}	

    @Override
    public Drawable getDrawable(String imageId)
    {
      Drawable drawable = activity.getResources().getDrawable(Integer.parseInt(imageId));
      // Bounds start half the intrinsic height down, e.g. a 40x60 drawable gets (0, 30, 40, 90).
      int top = drawable.getIntrinsicHeight() / 2;
      int bottom = top + drawable.getIntrinsicHeight();
      int right = drawable.getIntrinsicWidth();
      drawable.setBounds(0, top, right, bottom);
      return drawable;
    }
}
