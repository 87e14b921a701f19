/*
 * Supplies three size previews, each a letter "A" drawn over a white rounded tile with a selection
 * overlay. The overlay's visibility follows editView.selectedSizeIndex. The text is added last and
 * centred, so it draws above both tiles.
 */
package com.arcsoft.privarex.videoedit;

import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talmera.aws.R;

class SizeAdapter extends BaseAdapter {
	private int cornerRadius;
	private int normalStrokeColor;
	private int selectedStrokeColor;
	private int normalStrokeWidth;
	private int selectedStrokeWidth;
	private int itemWidth;
	private int itemHeight;
	
	
	TextEditView editView;
	
	@Override
	public int getCount() {
		// Fixed at three, one per font size step, matching the three size items TextEditView
		// builds.
		return 3;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	//Need to manually create the view
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (editView.context == null)
			return null;	

		TextView textView = new TextView(editView.context);
		textView.setGravity(Gravity.CENTER);
		textView.setText("A");
		textView.setSingleLine(true);
		// The size shrinks by a factor of 0.75 per position: 20, 15 and 11.25 for positions 0, 1
		// and 2, in the scaled-pixel unit TextView uses by default.
		textView.setTextSize((float) (Math.pow(0.75,position) * 20));
		textView.setTextColor(editView.getResources().getColor(android.R.color.black));
		textView.setBackgroundColor(editView.context.getResources().getColor(R.color.transparent));
		
		//Initialize the unselected state
		GradientDrawable drawable = new GradientDrawable();
		drawable.setColor(editView.getResources().getColor(android.R.color.white));
		drawable.setCornerRadius(cornerRadius);
		drawable.setStroke(normalStrokeWidth,normalStrokeColor);
		drawable.setSize(itemWidth, itemHeight);
				
		//Initializes the selected state
	    GradientDrawable selectedDrawable = new GradientDrawable();
	    selectedDrawable.setColor(editView.getResources().getColor(android.R.color.white));
	    selectedDrawable.setCornerRadius(cornerRadius);
	    selectedDrawable.setStroke(selectedStrokeWidth,selectedStrokeColor);
	    selectedDrawable.setSize(itemWidth, itemHeight);
	    ImageView unselectedImageView = new ImageView(editView.context);
	    unselectedImageView.setImageDrawable(drawable);
	    ImageView selectImageView = new ImageView(editView.context);
	    // The selected tile is a separate view stacked on the normal one rather than a state list,
	    // so showing or hiding that view alone marks the selection.
	    selectImageView.setImageDrawable(selectedDrawable);
					
		if (editView.selectedSizeIndex == position){
			selectImageView.setVisibility(View.VISIBLE);
		}

		else {
			selectImageView.setVisibility(View.INVISIBLE);
		}		
		// The children end up as unselected tile, selected tile, then text, so the selection
		// overlay sits at index 1.
		RelativeLayout layout = new RelativeLayout(editView.context);
		layout.setGravity(Gravity.CENTER);
		layout.addView(unselectedImageView);
		layout.addView(selectImageView);
		
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
																				RelativeLayout.LayoutParams.WRAP_CONTENT, 
																				RelativeLayout.LayoutParams.WRAP_CONTENT
																			   );
		// Centring the wrap-content text keeps the letter in the middle of the tile whatever its
		// size.
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		layout.addView(textView, layoutParams);
		return layout;
	}
}
