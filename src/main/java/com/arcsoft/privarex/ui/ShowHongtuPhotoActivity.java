/*
 * Shows a swipeable full-width pager of photos whose URLs, dates and record data arrive as intent
 * extras, with a date caption, a position counter, and share and delete buttons. onCreate reads
 * the extras and setupViews builds one inflated page per URL, hands pages and URLs to
 * PhotoPagerAdapter and jumps to the page whose URL matches the requested one. Share draws the
 * current page's image into a bitmap for SharePhotoDialog. Delete asks for confirmation, shows a
 * progress dialog, calls UserSession.deleteCloudFile and closes the screen on result 0 or 30001.
 * photoUrls and photoDates are read with the same index, so they must line up entry for entry.
 */
package com.arcsoft.privarex.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talmera.aws.R;
import com.arcsoft.privarex.account.DeleteCloudFileCallback;
import com.arcsoft.privarex.account.UserSession;
import com.arcsoft.privarex.share.SharePhotoDialog;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.utils.DialogBuilder;
import com.arcsoft.homelink.entity.RecordVideoInfo;

import java.util.ArrayList;

public class ShowHongtuPhotoActivity extends Activity {
	private LayoutInflater inflater;
	ViewPager gallery;
	ArrayList<View> pageViews;
	ArrayList<String> photoUrls;
	ArrayList<String> photoDates;
	private String currentPhotoUrl;
	TextView backTextView;
	TextView indexTextView;
	
	private String source;
	
	static String TAG = "ShowHongtuPhotoActivity";

	RecordVideoInfo recordVideoInfo;
	
	private ImageView shareButton;
	private ImageView deleteButton;
	
	private ProgressDialog progressDialog;
	
	SharePhotoDialog sharePhotoDialog;
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hongtu_show_photo);
		// This list must be non-null, because setupViews calls indexOf and size on it without a
		// check.
		photoUrls = getIntent().getStringArrayListExtra(
				"com.talmera.aws.HongtuShowPhotoUrls");
		// This extra holds a URL string, not a number; setupViews finds its position by matching
		// it against photoUrls.
		currentPhotoUrl = getIntent().getStringExtra(
				"com.talmera.aws.HongtuShowPhotoCurrentPosition");
		photoDates = getIntent().getStringArrayListExtra(
				"com.talmera.aws.HongtuShowPhotoDate");
		source = getIntent().getStringExtra("com.talmera.aws.src");
		recordVideoInfo = getIntent().getParcelableExtra("com.talmera.aws.HongtuShowPhotoRecordVideoInfo");
		inflater = LayoutInflater.from(getApplicationContext());
		pageViews = new ArrayList<View>();
		setupViews();
	}

	private void setupViews() {
		// This gives -1 when the URL is not in the list; the caption and counter then keep their
		// layout text and the pager stays on item 0.
		int currentUrlIndex = photoUrls.indexOf(currentPhotoUrl);

		backTextView = (TextView) findViewById(R.id.activity_hongtu_show_tv_back_logo);
		indexTextView = (TextView) findViewById(R.id.activity_hongtu_show_tv_index);

		if (currentUrlIndex >= 0) {
			backTextView.setText(photoDates.get(currentUrlIndex));
			// The counter is one-based, so the third of five photos (index 2) shows "3/5".
			String indexStr = (currentUrlIndex + 1) + "/" + photoUrls.size();
			indexTextView.setText(indexStr);
		}

		backTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ShowHongtuPhotoActivity.this.finish();
			}
		});

		gallery = (ViewPager) findViewById(R.id.activity_hongtu_show_sv_gallery);
		// Pages are created in URL order, so pageViews index i belongs to photoUrls index i; the
		// share handler relies on this through getCurrentItem.
		for (int i = 0; i < photoUrls.size(); ++i) {
			pageViews.add(newPageView(gallery));
		}
		PhotoPagerAdapter adapter = new PhotoPagerAdapter(
				getApplicationContext(), pageViews, photoUrls);
		gallery.setAdapter(adapter);
		gallery.setOnPageChangeListener(new PhotoPageChangeListener(this));
		gallery.setOverScrollMode(ViewPager.OVER_SCROLL_NEVER);
		if (currentUrlIndex >= 0) {
			gallery.setCurrentItem(currentUrlIndex);
		}
		// The dialog is created once and reused for every share.
		sharePhotoDialog = new SharePhotoDialog(this,R.style.share_dialog_style);
		shareButton = (ImageView) findViewById(R.id.activity_hongtu_show_share_photo);
		shareButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// This takes the image view of the page the pager is showing now, not the page
				// that was first opened.
				ImageView imageView = (ImageView) pageViews.get(gallery.getCurrentItem()).findViewById(R.id.activity_hongtu_show_photo_item_image);
				if (imageView!= null) {
					Bitmap bitmap = drawableToBitmap(imageView.getDrawable());
					sharePhotoDialog.setSharePhoto(bitmap);
					sharePhotoDialog.show();
				}
			}
		});

		deleteButton = (ImageView) findViewById(R.id.activity_hongtu_show_delete_photo);
		deleteButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// recordVideoInfo comes from an intent extra; when it is null, confirmDelete shows
				// nothing and nothing is deleted.
				confirmDelete(recordVideoInfo);
			}
		});
	}

	public View newPageView(ViewGroup container) {
		View view = inflater.inflate(R.layout.activity_hongtu_show_photo_item,
				container, false);

		ImageView imageView = (ImageView) view
				.findViewById(R.id.activity_hongtu_show_photo_item_image);
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) imageView
				.getLayoutParams();
		// 16:9 image sized to the screen width
		params.width = DeviceUtils.getScreenWidth(getApplicationContext());
		// Integer division truncates, so a screen width of 1080 gives a height of 1080 * 9 / 16 =
		// 607.
		params.height = DeviceUtils.getScreenWidth(getApplicationContext()) * 9 / 16;
		imageView.setLayoutParams(params);

		return view;
	}
	
	/**
	 * The dialog cannot be dismissed by tapping outside it or pressing back, so only the two
	 * buttons close it. Only the Delete button leads to deleteRecord.
	 */
	final void confirmDelete(final RecordVideoInfo recordVideoInfo) {
		if (recordVideoInfo != null) {
			AlertDialog dialog = DialogBuilder.newBuilder(this)
					.setTitle(getResources().getString(R.string.btn_delete))
					.setMessage(getResources().getString(R.string.delete_clip_confirm))
					.setPositiveButton(getResources().getString(R.string.btn_delete), new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialogInterface, int which) {
							deleteRecord(recordVideoInfo);
							dialogInterface.dismiss();
						}
					})
					.setNegativeButton(getResources().getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialogInterface, int which) {
							dialogInterface.dismiss();
						}
					}).create();
			dialog.setCancelable(false);
			dialog.show();
		}
	}
	
	protected void deleteRecord(RecordVideoInfo recordVideoInfo) {
		final String cameraId = recordVideoInfo.getDeviceId();
		// The record's expire time is passed where deleteCloudFile takes its library argument, and
		// the clip id is sent as the event id in string form.
		final long libraryId = recordVideoInfo.getExpireTime();
		final long eventId = recordVideoInfo.getClipId();
		// The progress dialog is shown before the request and dismissed first thing in the
		// callback, whatever the result.
		showProgress();
		
		UserSession.deleteCloudFile(String.valueOf(eventId), libraryId, cameraId,
				new DeleteCloudFileCallback() {
					@Override
					public void onResult(Integer integer) {
						dismissProgress();
						// 30001: nothing left to delete, treated as success
						if (integer == 0
								|| integer == 30001) {
							ShowHongtuPhotoActivity.this.finish();
						} else {
							// On any other result code the screen stays open so the user can try
							// again.
							DeviceUtils.showToast(getApplicationContext(),
									R.string.delete_clip_failed);
						}
					}
		});
	}

	private void showProgress() {
		// setCancelable(false) on the next line overrides the cancelable flag passed here, so the
		// back key cannot close the dialog and only dismissProgress does.
		progressDialog = ProgressDialog.show(this, null,
				getString(R.string.connecting_message), true, true);
		progressDialog.setCancelable(false);
		progressDialog.setIndeterminateDrawable(getResources().getDrawable(
				R.drawable.loading_anim_large));
	}

	/**
	 * Setting the field to null makes later calls do nothing, and any exception thrown while
	 * dismissing is caught and printed.
	 */
	final void dismissProgress() {
		try {
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The drawable is drawn at its intrinsic size into a new bitmap. Non-opaque drawables get
	 * ARGB_8888 so transparency is kept, and opaque ones get RGB_565, which uses half the memory
	 * per pixel.
	 */
	public static Bitmap drawableToBitmap(Drawable drawable) {
		int w = drawable.getIntrinsicWidth();
		int h = drawable.getIntrinsicHeight();
		Bitmap bitmap = Bitmap
				.createBitmap(
						w,
						h,
						drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888: Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
		// This sets the bounds of the drawable that was passed in, so it fills the whole bitmap.
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;
	}
}
