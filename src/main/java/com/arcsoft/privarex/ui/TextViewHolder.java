/*
 * Holds the title and subtitle text views of one list row.
 */
package com.arcsoft.privarex.ui;

import android.widget.TextView;

class TextViewHolder {
	
	TextView titleText; 		/** 标题 */
	TextView subtitleText; 		/** 副标题 */
}
