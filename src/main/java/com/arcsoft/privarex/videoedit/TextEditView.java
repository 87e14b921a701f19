/*
 * A toolbar for styling subtitle text: three font-size tiles, a divider and one tile per preset
 * color, built as TextEditItem objects in a single row. Callers construct the view, then call
 * inflateView, which inflates the layout for the current orientation and builds the tiles. Size
 * clicks report to the TextEditListener directly, while color changes are posted to the handler as
 * message 1. The handler also runs message 2, which inserts a text frame over a chosen time range.
 * release drops the held references when the view is discarded.
 */
package com.arcsoft.privarex.videoedit;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.talmera.aws.R;
import com.arcsoft.privarex.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class TextEditView extends RelativeLayout{
	Context context = null;
	ArrayList<Integer> colors = null;
	private ArrayList<Integer> presetList = null;
	/**
	 * Font tiles fill indices 0 to 2 and color tiles follow from 3. The divider is not stored, so
	 * color position p is at index p+3.
	 */
	List<TextEditItem> items = null;
	int selectedColor = 0;	
	private ColorAdapter colorAdapter = null;
	int selectedColorIndex=2;	
	private SizeAdapter sizeAdapter = null;
	int selectedSizeIndex=0;
	TextEditListener listener = null;
	private LinearLayout fontLayout;
	/**
	 * Fixed at construction, so the tile sizes and the layout chosen do not follow a later
	 * rotation.
	 */
	final boolean  portrait;
	public TextEditView(Context context ,TextEditListener _listener) {
		super(context);
		this.context = context;
		this.listener = _listener;
		portrait = DeviceUtils.isPortrait( this.context);
	}
	
	public void inflateView(){
	    LayoutInflater factory = LayoutInflater.from(context);
	    View contentView = null;
	    if(portrait){
	        contentView = factory.inflate(R.layout.video_edit_text_edit_view, null);
	    } else {
	        contentView = factory.inflate(R.layout.video_edit_text_edit_view_land, null);
	    }
		this.addView(contentView);
		// setupViews looks up videoEdit_ll_font, so it must run after the content view has been
		// added.
		setupViews();
	}
	
	public void release() {
		if (this.context != null) {
			this.context = null;
		}
		
		if (onClickListener != null) {
			onClickListener = null;
		}
		
		if (onClickListener != null) {
			onClickListener = null;
		}
		
		if (listener != null) {
			listener = null;
		}
		
		if (handler != null) {
			handler = null;
		}
		clearListeners();
	}

	private void setupViews(){
		// Colors must exist before the color tiles are built, since the loop below and each
		// TextEditItem read them.
		initColors();
 		
		fontLayout = (LinearLayout)findViewById(R.id.videoEdit_ll_font);
		if (items == null)
			items = new LinkedList<TextEditItem>();
		for (int i = 0; i < 3; i++) {
			TextEditItem fontView = new TextEditItem(this,i,TextEditItem.TYPE_FONT);
			fontLayout.addView(fontView.container);
			items.add(fontView);
		}
		
		View divideline = new View(context);
		
		// Matches the tile height from TextEditItem so the divider lines up: 28dp tall in
		// portrait, 40dp in landscape, and 1dp wide.
		int height = portrait?(int)(28*DeviceUtils.getDensity(context)):(int)(40*DeviceUtils.getDensity(context));
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int)(1*DeviceUtils.getDensity(context)), height);
		layoutParams.gravity = Gravity.CENTER;
		divideline.setBackgroundColor(this.getResources().getColor(R.color.divideline));
		fontLayout.addView(divideline,layoutParams);
		for (int i=0;i<colors.size();i++) {
			TextEditItem colorView = new TextEditItem(this,i,TextEditItem.TYPE_COLOR);
			fontLayout.addView(colorView.container);
			items.add(colorView);
		}
		
	}
	
	private void clearListeners() {
		if (items != null)
			items = null;
		
		if (colors != null) {
			colors = null;
		}
		
		if (presetList != null) {
			presetList = null;
		}
		
		if (colorClickListener != null) {
			colorClickListener = null;
		}
		
		if (sizeClickListener != null) {
			sizeClickListener = null;
		}
	}
	
	 OnClickListener colorClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			int  position = (Integer) v.getTag();
			Log.i("TextEditView", "posision : " + position);
			if (selectedColorIndex != position){
				int prePosition = selectedColorIndex;
				selectedColorIndex = position;
				
				// The +3 skips the three font tiles; only the old and new tiles are toggled.
				items.get(prePosition+3).setSelected(false);
				items.get(position+3).setSelected(true);
				
				selectedColor = colors.get(position);
				// Dropping any pending message before sending keeps at most one color callback
				// queued, and that callback carries the latest selectedColor.
				if (handler.hasMessages(1))
					handler.removeMessages(1);
				handler.sendEmptyMessage(1);
			}
		}
	};
	
	OnClickListener sizeClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			int  position = (Integer) v.getTag();
			Log.i("TextEditView", "posision : " + position);
			if (selectedSizeIndex != position){
				int prePosition = selectedSizeIndex;
				selectedSizeIndex = position;
				
				// Font tiles start at index 0, so the position indexes items directly. Unlike a
				// color change, the listener is called synchronously.
				items.get(prePosition).setSelected(false);
				items.get(position).setSelected(true);
				
				listener.onSizeChanged(position);
			}
		}
	};
	

	
	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (selectedColorIndex != position){
				for (int i = 0; i < parent.getCount(); i++) {
					View currentView = parent.getChildAt(i);
					if (position == i){
						((RelativeLayout) currentView).getChildAt(1).setVisibility(View.VISIBLE);
						selectedColorIndex = position;
					} else {
						((RelativeLayout) currentView).getChildAt(1).setVisibility(View.INVISIBLE);
					}
				}
				
				selectedColor = colors.get(position);
				if (handler.hasMessages(1))
					handler.removeMessages(1);
				handler.sendEmptyMessage(1);
			}
		}
	};
	AdapterView.OnItemSelectedListener onItemSelectedListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			
		}
		
	};
	OnClickListener onClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			
		}
		
	};
	
	
	public void initColors(){
		if(this.colors == null)
			this.colors = new ArrayList<Integer>();
		
		// Adds four entries on each call without clearing the list first.
		this.colors.add(0xFFFF6600);
		this.colors.add(0xFF25B7BC);
		this.colors.add(0xFFFFFFFF);
		this.colors.add(0xFF000000);

	}	
	/**
	 * Created with the no-argument constructor, so it runs on the Looper of the thread that
	 * constructed the view.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				listener.onColorChanged(selectedColor);
				break;		
			case 2:
				// arg1 picks the range. 1 calls insertTextFrame(0, duration), 2 calls
				// insertTextFrame(0, 3000) and 3 calls insertTextFrame(duration - 3000, 3000).
				// Both 2 and 3 fall back to (0, duration) when duration is under 3000. With a
				// duration of 5000, arg1 3 calls insertTextFrame(2000, 3000). The listener hears
				// the type only when the insert returns true.
				if(msg.arg1 == 1){
					int duration = VideoEditEngine.getStoryboardSession().getDuration();
					boolean ret = MediaUtils.insertTextFrame(0, duration);
					if (ret)
						listener.onTimeRangeSelected(1);
				}else if(msg.arg1 == 2){
					int duration = VideoEditEngine.getStoryboardSession().getDuration();
					boolean ret = false;
					
					if(duration >= 3000)
						ret = MediaUtils.insertTextFrame(0, 3000);
					else
						ret = MediaUtils.insertTextFrame(0, duration);
					
					if (ret)
						listener.onTimeRangeSelected(2);
				}else if(msg.arg1 == 3){
					int duration = VideoEditEngine.getStoryboardSession().getDuration();
					boolean ret = false;
					if(duration >= 3000)
						ret = MediaUtils.insertTextFrame(duration-3000, 3000);
					else 
						ret = MediaUtils.insertTextFrame(0, duration);
					
					if (ret)
						listener.onTimeRangeSelected(3);
				}
				
				break;
			}
			super.handleMessage(msg);
		}
	};
}
