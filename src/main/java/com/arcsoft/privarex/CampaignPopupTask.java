/*
 * Fetches a campaign image in the background and then shows it in a gift dialog. loadImage reads
 * the campaign info from PurchaseManager and downloads the bitmap from its post URL. It keeps both
 * in fields, and showPopup reads those fields afterwards. showPopup gives up and only logs if the
 * info, its index URL, its name or the bitmap is missing. Otherwise it opens a dialog that cannot
 * be cancelled, pointed at the index URL with the user token added.
 */
package com.arcsoft.privarex;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.talmera.aws.R;
import com.arcsoft.privarex.account.UserSession;
import com.arcsoft.privarex.data.H5Activity;
import com.arcsoft.privarex.purchase.PurchaseManager;
import com.arcsoft.privarex.utils.BackgroundTask;
import com.arcsoft.privarex.widget.GiftDialog;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class CampaignPopupTask extends BackgroundTask {
	final MainPhonePage page;
	/**
	 * Stays null unless a download both connects and decodes, which lets showPopup detect every
	 * failure through one check.
	 */
	private Bitmap bitmap = null;
	/**
	 * Set in loadImage and read again in showPopup; the two steps share it rather than passing it
	 * along.
	 */
	private H5Activity campaignInfo;

	@Override
	protected Object doInBackground(Object[] params) {
		// The params are cast to Void[] and are not used by loadImage.
		return loadImage((Void[])params);
	}

	@Override
	protected void onPostExecute(Object result) {
		showPopup((Bitmap)result);
	}
	
	private Context context;

	public CampaignPopupTask(MainPhonePage page, Context context) {
		this.page = page;
		this.context = context;
	}

	/**
	 * Returns null when there is no campaign, no post URL, an IOException, or a stream that
	 * BitmapFactory cannot decode.
	 */
	protected Bitmap loadImage(Void... params) {
		HttpURLConnection connection;
		InputStream imageStream;

		try {
			campaignInfo = PurchaseManager.getH5ActivityInfo();

			if (campaignInfo != null
					&& !TextUtils.isEmpty(campaignInfo.getPostUrl())) {
				connection = (HttpURLConnection) new URL(campaignInfo
						.getPostUrl()).openConnection();
				connection.setDoInput(true);
				connection.connect();

				imageStream = connection.getInputStream();
				bitmap = BitmapFactory.decodeStream(imageStream);
			}
		} catch (IOException e) {
			// Only IOException is caught; it is logged under the tag MainPhonePage and the method
			// still returns the field bitmap.
			Logger.error("MainPhonePage", e
					.getMessage()
					+ " httpconnection connect");
		}

		return bitmap;
	}

	/**
	 * Checks the field bitmap instead of result; both hold the same object, because loadImage
	 * returns the field.
	 */
	protected void showPopup(Bitmap result) {
		super.onPostExecute(result);

		if (campaignInfo == null
				|| TextUtils.isEmpty(campaignInfo.getIndexUrl())
				|| TextUtils.isEmpty(campaignInfo.getActivityName())
				|| bitmap == null) {
			Logger.error(
					"MainPhonePage",
					"Invalid HemuActivityInfo");
			return;
		}

		// Gift dialog
		GiftDialog giftDialog = new GiftDialog(context, R.style.HemuPopupDialog);
		// The dialog is closed neither by an outside touch nor by the back button, so GiftDialog's
		// own controls must dismiss it.
		giftDialog.setCanceledOnTouchOutside(false);
		giftDialog.setCancelable(false);
		// The token is added as a query parameter, which assumes the index URL has no query string
		// of its own.
		giftDialog.setUrl(campaignInfo.getIndexUrl() + "?userToken="
				+ UserSession.getToken());
		giftDialog.setDialogTitle(campaignInfo.getActivityName());
		giftDialog.setImage(bitmap);
		giftDialog.show();
	}
}
