/*
 * Shows a dialog without a title bar, listing a recorded video's camera name, duration, start date
 * and location, plus a sentence giving its start and end clock times.
 */
package com.arcsoft.privarex;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.talmera.aws.R;
import com.arcsoft.privarex.utils.DurationUtils;
import com.arcsoft.homelink.entity.RecordVideoInfo;

public class VideoDetailsDialog extends Dialog {

	private TextView ipCameraText;

	private TextView durationText;

	private TextView dateText;

	private TextView positionText;

	private TextView descriptionText;

	private RecordVideoInfo videoInfo;

	private Context context;

	public VideoDetailsDialog(Context context, RecordVideoInfo videoInfo) {
		super(context);
		this.context = context;
		this.videoInfo = videoInfo;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android refuses window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.video_details_dlg);

		WindowManager.LayoutParams wmlp = getWindow().getAttributes();
		DisplayMetrics dm = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
		// 20 * density turns 20 dp into pixels (40 px at density 2), which is subtracted from the
		// display height.
		wmlp.width = (int) (dm.heightPixels - 20 * dm.density);
		getWindow().setGravity(Gravity.CENTER);
		getWindow().setBackgroundDrawableResource(R.color.dialog_bg);

		populateViews();

		findViewById(R.id.close_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	private void populateViews() {
		ipCameraText = (TextView) findViewById(R.id.text_ipcamera);
		durationText = (TextView) findViewById(R.id.text_duration);
		dateText = (TextView) findViewById(R.id.text_date);
		positionText = (TextView) findViewById(R.id.text_position);
		descriptionText = (TextView) findViewById(R.id.text_discription);
		String startTime = String.valueOf(videoInfo.getStartTime());
		String dateStr = "1970-01-01";// default
		if (startTime != null && startTime.length() != 0) {
			// The start time is treated as seconds and multiplied by 1000, because DateFormat
			// takes milliseconds.
			long time = Long.valueOf(startTime) * 1000;
			dateStr = (String) DateFormat.format("yyyy/MM/dd hh:mm a", time);
		}
		ipCameraText.setText(videoInfo.getCameraName());
		// The duration is in milliseconds; dividing by 1000 gives whole seconds for DurationUtils.
		durationText.setText(DurationUtils.format(context, videoInfo.getDuration() / 1000));
		dateText.setText(dateStr);
		positionText.setText(videoInfo.getLocation());
		// The first 11 characters of "yyyy/MM/dd hh:mm a" are the date and a space, so
		// substring(11) leaves the "hh:mm a" part.
		String startTimeStr = dateStr.substring(11);
		String eventEndTime = "" + videoInfo.getStartTime();
		// The end time is the start in milliseconds plus the duration, added as milliseconds.
		CharSequence format = DateFormat.format("yyyy/MM/dd hh:mm a", Long.valueOf(eventEndTime) * 1000 + videoInfo.getDuration());
		String endTimeStr = format.toString().substring(11);
		CharSequence text = String.format(context.getResources().getString(R.string.detail_discription_text), startTimeStr, endTimeStr);
		descriptionText.setText(text);
	}
}
