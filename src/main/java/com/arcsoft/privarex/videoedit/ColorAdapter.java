/*
 * Supplies one swatch view per entry of the owning TextEditView's colors list to an AdapterView.
 * Each swatch stacks a state-driven image under a selection overlay. The overlay's visibility
 * follows editView.selectedColorIndex, and it sits at child index 1, where TextEditView's
 * item-click handler toggles it.
 */
package com.arcsoft.privarex.videoedit;

import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

class ColorAdapter extends BaseAdapter {
	private int cornerRadius;
	private int normalStrokeColor;
	private int selectedStrokeColor;
	private int normalStrokeWidth;
	private int selectedStrokeWidth;
	private int itemWidth;
	private int itemHeight;
	int selectedState ;
	TextEditView editView;
	
	@Override
	public int getCount() {
		// The count follows the owner's colors list, which stays null until initColors runs.
		return editView.colors != null ? editView.colors.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (editView.context == null)
			return null;

		// A new layout is built on every call; convertView is never reused.
		RelativeLayout layout = new RelativeLayout(editView.context);
		ImageView unSelectedImageView = new ImageView(editView.context);
		ImageView selectImageView = new ImageView(editView.context);
		
		//Initialize the unselected state
		GradientDrawable drawable = new GradientDrawable();
		drawable.setColor(editView.colors.get(position));
		drawable.setCornerRadius(cornerRadius);
		drawable.setStroke(normalStrokeWidth,normalStrokeColor);
		drawable.setSize(itemWidth, itemHeight);
				
		//Initializes the selected state
	    GradientDrawable selectedDrawable = new GradientDrawable();
	    selectedDrawable.setColor(editView.colors.get(position));
	    selectedDrawable.setCornerRadius(cornerRadius);
	    selectedDrawable.setStroke(selectedStrokeWidth,selectedStrokeColor);
	    selectedDrawable.setSize(itemWidth, itemHeight);
	    
	    StateListDrawable stateListDrawable = new StateListDrawable();  
	    // StateListDrawable returns the first matching entry, so the selectedState entry must come
	    // before the empty catch-all set.
	    stateListDrawable.addState(new int[] {selectedState}, selectedDrawable);  
	    stateListDrawable.addState(new int[] {}, drawable);  
	            
		unSelectedImageView.setImageDrawable(stateListDrawable);
		selectImageView.setImageDrawable(selectedDrawable);
		// The overlay is shown only for the position that matches the owner's current color index.
		// The others stay INVISIBLE, so they keep their layout space.
		if (editView.selectedColorIndex == position){
			selectImageView.setVisibility(View.VISIBLE);
		} else {
			selectImageView.setVisibility(View.INVISIBLE);
		}		
		layout.addView(unSelectedImageView);
		layout.addView(selectImageView);		
		return layout;
	}
}
