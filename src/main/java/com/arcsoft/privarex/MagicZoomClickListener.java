/*
 * Handles the magic-zoom toggle, whose tag holds the surface holder. When the camera quality is 1,
 * it unchecks the toggle and sends the full view (0, 0, 1000). Otherwise, if a tag is present, it
 * flips the checked state and sends either the surface's current offsets and zoom ratio or the
 * full view.
 */
package com.arcsoft.privarex;

import android.view.View;
import android.view.ViewGroup;

class MagicZoomClickListener implements View.OnClickListener {
    final PlayerBarController owner;
    
    MagicZoomClickListener(PlayerBarController controller) {
        owner = controller;
    }

    @Override
    public void onClick(View view) {
        if (owner.audioToggle2.isEnabled()) {
            if (owner.cameraInfo.getQuality() == 1) {
                owner.audioToggle2.setChecked(false);
                owner.sendPositionCommand(0, 0, 1000);
            } else if(owner.audioToggle2.getTag() != null) {
                boolean zoomIn;
                if(!owner.audioToggle2.isChecked()) {
                    zoomIn = true;
                } else {
                    zoomIn = false;
                }

                owner.audioToggle2.setChecked(zoomIn);
                SurfaceViewHolder holder = (SurfaceViewHolder)owner.audioToggle2.getTag();
                int ratio;
                int y;
                int x;
                // offsets and ratio are in thousandths of the surface size
                if(zoomIn) {
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)holder.surfaceView.getLayoutParams();
                    // Math.abs turns negative margins into positive offsets.
                    x = Math.abs(params.leftMargin * 1000 / params.width);
                    y = Math.abs(params.topMargin * 1000 / params.height);
                    // Example: a surface 2000 px wide in a 1000 px holder with leftMargin -500
                    // gives x = 250 and ratio = 2000.
                    ratio = params.width * 1000 / holder.width;
                } else {
                    // Unchecking sends zero offsets and ratio 1000, the same values as the
                    // quality-1 case.
                    ratio = 1000;
                    y = 0;
                    x = 0;
                }

                Logger.debug("MagicZoom", String.format("x=[%s], y=[%s], ratio=[%s]", Integer.valueOf(x), Integer.valueOf(y), Integer.valueOf(ratio)));
                owner.sendPositionCommand(x, y, ratio);
            }
        }
    }
}
