/*
 * Pages through a fixed list of prebuilt views and loads the URL at the same index into each
 * page's image with Picasso when the page is created. views and urls must line up index by index,
 * and the page count comes from views alone.
 */
package com.arcsoft.privarex.ui;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.talmera.aws.R;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class PhotoPagerAdapter extends PagerAdapter {

	private ArrayList<View> views;
	private ArrayList<String> urls;
	private Context context;

	public PhotoPagerAdapter(Context context, ArrayList<View> views, ArrayList<String> urls) {
		this.context = context;
		this.views = views;
		this.urls = urls;
	}
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes the prebuilt view for that position; it stays in the list, so it can be added
		// again later.
		container.removeView(views.get(position));
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		final ImageView img = (ImageView) views.get(position).findViewById(
				R.id.activity_hongtu_show_photo_item_image);
		// The image is sized to the screen width with a 16:9 height; a 1080-pixel-wide screen
		// gives 1080*9/16 = 607 px after integer division.
		Picasso.with(context).load(urls.get(position)).placeholder(R.drawable.pic_loading).error(R.drawable.pic_loading).resize(DeviceUtils.getScreenWidth(context), DeviceUtils.getScreenWidth(context) * 9/16)
				.into(img);
		container.addView(views.get(position), 0);
		// The view itself serves as the page key, which isViewFromObject matches by identity.
		return views.get(position);
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

}
