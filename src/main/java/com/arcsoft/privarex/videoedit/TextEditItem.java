/*
 * Builds one selectable tile for TextEditView's toolbar: either a font-size tile showing the
 * letter "A" or a color tile filled from the owner's colors list. Each tile stacks a normal and a
 * selected rounded drawable in a RelativeLayout. The tile is tagged with its index and wired to
 * the owner's size or color click listener. setSelected only toggles the selected overlay. The
 * owner's colors must be filled before a color tile is constructed, because buildView reads them.
 */
package com.arcsoft.privarex.videoedit;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talmera.aws.R;
import com.arcsoft.privarex.utils.DeviceUtils;

class TextEditItem {
	static final int TYPE_FONT = 0;
	static final int TYPE_COLOR = 1;
	/**
	 * TYPE_FONT or TYPE_COLOR; decides the label, the fill and the click listener.
	 */
	public final int kind;
	final TextEditView owner;
	public final int  index;
	/**
	 * The outer wrapper the owner adds to its row; its weight of 1 spreads the tiles evenly.
	 */
	LinearLayout  container;
	private TextView labelView;
	private ImageView normalImage;
	private ImageView selectedImage;
	private GradientDrawable selectedDrawable;
	private GradientDrawable normalDrawable;
	private RelativeLayout itemLayout;
	private final int itemWidth;
	private final int itemHeight;
	private final int verticalPadding;
	
	private final int cornerRadius;
	private final int normalStrokeColor;
	private final int selectedStrokeColor;
	private final int normalStrokeWidth;
	private final int selectedStrokeWidth;
	
	public TextEditItem(final TextEditView owner, int index, int kind){
		this.owner = owner;
		// Sizes are given in dp and multiplied by screen density. Portrait uses smaller 28dp tiles
		// with 15dp vertical padding; landscape uses 40dp tiles with no padding.
		if(this.owner.portrait)
		{
			this.itemWidth  = (int) (28*DeviceUtils.getDensity(owner.context));
			this.itemHeight = (int) (28*DeviceUtils.getDensity(owner.context));	
			this.verticalPadding = (int)(15*DeviceUtils.getDensity(owner.context));
		}
		else
		{
			this.itemWidth  = (int)(40*DeviceUtils.getDensity(owner.context));
			this.itemHeight = (int)(40*DeviceUtils.getDensity(owner.context));
			this.verticalPadding = 0;
		}
		this.index = index;
		this.kind = kind;
		// Stroke widths and corner radius are raw pixels and are not scaled by density.
		normalStrokeWidth = 3;
		selectedStrokeWidth = 5;
		cornerRadius = 5;
		selectedStrokeColor = Color.parseColor("#606060");
		normalStrokeColor = Color.parseColor("#929292");
		buildView();
	}
	
	private void buildView(){
		if(kind == TYPE_FONT)
		{
			labelView = new TextView(owner.context);
			labelView.setGravity(Gravity.CENTER);
			labelView.setText("A");
			labelView.setSingleLine(true);
			// 20 scaled by 0.75 per index: 20, 15 and 11.25.
			labelView.setTextSize((float) (Math.pow(0.75,index) * 20));
			labelView.setTextColor(owner.getResources().getColor(android.R.color.black));
			labelView.setBackgroundColor(owner.context.getResources().getColor(R.color.transparent));
		}
		normalDrawable = new GradientDrawable();
		normalDrawable.setCornerRadius(cornerRadius);
		normalDrawable.setStroke(normalStrokeWidth,normalStrokeColor);
		normalDrawable.setSize(itemWidth, itemHeight);
		
		selectedDrawable = new GradientDrawable();
	    selectedDrawable.setCornerRadius(cornerRadius);
	    selectedDrawable.setStroke(selectedStrokeWidth,selectedStrokeColor);
	    selectedDrawable.setSize(itemWidth, itemHeight);
		
	    if(kind == TYPE_FONT)
	    {
	    	normalDrawable.setColor(owner.getResources().getColor(android.R.color.white));
			selectedDrawable.setColor(owner.getResources().getColor(android.R.color.white));
	    }else {
	    	// index must fall within owner.colors.
	    	normalDrawable.setColor(owner.colors.get(index));
			selectedDrawable.setColor(owner.colors.get(index));
	    }
	    
		normalImage = new ImageView(owner.context);
		normalImage.setImageDrawable(normalDrawable);
		
		selectedImage = new ImageView(owner.context);
		selectedImage.setImageDrawable(selectedDrawable);
		
		setSelected(false);
		// The default selection, font index 0 and color index 2, matches TextEditView's initial
		// selectedSizeIndex and selectedColorIndex. Changing one without the other leaves the
		// highlight and the stored state out of step.
		if((kind == TYPE_FONT && index == 0) || ( kind == TYPE_COLOR && index == 2)){
			setSelected(true);
		}
		itemLayout = new RelativeLayout(owner.context);
		itemLayout.setGravity(Gravity.CENTER);
		itemLayout.addView(normalImage);
		// Added after the normal image so it draws on top.
		itemLayout.addView(selectedImage);
		
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, 
				RelativeLayout.LayoutParams.WRAP_CONTENT
			   );
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		if(kind == TYPE_FONT){
			itemLayout.addView(labelView, layoutParams);
			itemLayout.setOnClickListener(owner.sizeClickListener);
		}
		else{
			itemLayout.setOnClickListener(owner.colorClickListener);
		}
		itemLayout.setPadding(0, verticalPadding, 0, verticalPadding);
		// The click listeners read this tag back as the position.
		itemLayout.setTag(Integer.valueOf(index));
		itemLayout.setFocusable(true);
		itemLayout.setClickable(true);
		container = new LinearLayout(owner.context);
		container.setGravity(Gravity.CENTER);
		container.setLayoutParams(new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		container.addView(itemLayout);
	}
	
	/**
	 * INVISIBLE rather than GONE keeps the overlay's space, so the tile does not resize when it is
	 * deselected.
	 */
	public void setSelected(boolean selected){
		if (selected)
			this.selectedImage.setVisibility(View.VISIBLE);
		else
			this.selectedImage.setVisibility(View.INVISIBLE);
	}
}
