/*
 * Feeds the navigation drawer list from DrawerMainActivity.menuItems. It inflates one row per page
 * key and lets DrawerItemHolder fill in the title, icon and highlight. The empty-string key and
 * the "line" key are spacer and separator rows with fixed heights scaled by screen density. Every
 * other key wraps its content and gets vertical padding on its title. Item and id are both just
 * the position, so callers look the key up in menuItems themselves.
 */
package com.arcsoft.ipcameratablet;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talmera.aws.R;
import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.utils.DeviceUtils;

class DrawerAdapter extends BaseAdapter
implements AbsListView.OnScrollListener
{
    final DrawerMainActivity activity;

    public DrawerAdapter(DrawerMainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public int getCount()
    {
        // A null list gives an empty drawer instead of failing.
        if (activity.menuItems == null)
            return 0;
        else
            return this.activity.menuItems.size();
    }

    @Override
    public Object getItem(int position)
    {
    	return position;
    }

    @Override
    public long getItemId(int position)
    {
    	return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        int size = -2;
        // A fresh row is inflated on every call and convertView is never reused, so the holder and
        // any views that bind adds never carry over to another row. Inflating without a parent
        // leaves the row without layout params, so the else branch below builds them.
        View view = LayoutInflater.from(activity).inflate(R.layout.drawer_item_style, null);
        view.setTag(createHolder(activity, view));
        String item = activity.menuItems.get(position);
        ((DrawerItemHolder)view.getTag()).bind(item);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Blank and separator rows get a fixed height, all other rows wrap their content
        int height;
        if (item != null)
        {
        	if (item.equals("")) {
        		height = DrawerMainActivity.blankItemHeight;
        	}
        	else if (item.equals("line")) {
        		height = DrawerMainActivity.lineItemHeight;
        	} else {
        		height = 0;
        	}
        } else {
    		height = 0;
    	}

        if (layoutParams != null)
        {
            // Fixed heights are dp times density: a stored height of 20 at density 1.5 gives a row
            // 30 px tall.
            layoutParams.height = ((!item.equals("")) && (!item.equals("line"))) ? ViewGroup.LayoutParams.WRAP_CONTENT : (int)(height * DeviceUtils.getDensity(activity));
        }
        else 
        {
            // Here size is still -2, the value of WRAP_CONTENT, so ordinary rows wrap their
            // content; size is reused for the padding only after this point.
            layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    ((item.equals("")) || (item.equals("line"))) ? (int)(height * DeviceUtils.getDensity(activity)) : size);
        }
        if (!item.equals("")) {
        	if ((!item.equals("line"))) {
		        View titleview = view.findViewById(R.id.item_ll_title);
		        // Top and bottom padding of 10 dp, for example 20 px at density 2.0.
		        size = (int)(10.0F * DeviceUtils.getDensity(this.activity));
		        titleview.setPadding(0, size, 0, size);
        	}
        }
        view.setLayoutParams(layoutParams);
        return view;
    }

    private DrawerItemHolder createHolder(Context context, View view) {
    	DrawerItemHolder holder = new DrawerItemHolder(activity);
        holder.rootView = view.findViewById(R.id.drawer_item_rl_root);
        holder.titleView = (TextView)view.findViewById(R.id.item_tv_title);
        holder.tipIcon = (ImageView) view.findViewById(R.id.item_tip_icon);
        holder.divideView = view.findViewById(R.id.item_v_divide);
        if (AppConfig.showBeta) {
        	holder.betaView = view.findViewById(R.id.item_tv_beta);
        }
        return holder;
    }    

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}
 }
