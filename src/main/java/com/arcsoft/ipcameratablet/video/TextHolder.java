/*
 * Pairs a title TextView with a subtitle TextView so the two can be held together.
 */
package com.arcsoft.ipcameratablet.video;

import android.widget.TextView;

class TextHolder {
    TextView titleView;
    TextView subtitleView;
}
