/*
 * Turns activity.menuKeys into drawer rows. Each getView call inflates a fresh row, builds a
 * DrawerItemHolder through createHolder, binds the key, then sizes the row. An empty key makes a
 * 25 dp spacer and "line" makes a 1 dp divider; every other key wraps its content and gets 10 dp
 * of vertical padding. Rows with an empty key are disabled. The scroll callbacks do nothing.
 */
package com.arcsoft.privarex;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talmera.aws.R;
import com.arcsoft.privarex.utils.DeviceUtils;

class DrawerMenuAdapter extends BaseAdapter implements AbsListView.OnScrollListener {

    final DrawerMainActivity activity;

    public DrawerMenuAdapter(DrawerMainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // A null key list reports zero rows instead of failing.
        return activity.menuKeys == null ? 0 : activity.menuKeys.size();
    }

    @Override
    public Object getItem(int index) {
        // Returns the position itself, not the key, so callers read activity.menuKeys for the key.
        return index;
    }

    @Override
    public long getItemId(int index) {
        return index;
    }

    @Override
    public boolean isEnabled(int position) {
        // TextUtils.isEmpty is true for null and for "", so spacer rows cannot be clicked. "line"
        // rows stay enabled.
        return !TextUtils.isEmpty(activity.menuKeys.get(position));
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        View root;
        DrawerItemHolder holder;
        root = LayoutInflater.from(activity).inflate(R.layout.drawer_item_style, null);
        holder = createHolder(activity, root);
        root.setTag(holder);
        String key = activity.menuKeys.get(pos);
        DrawerItemHolder h = (DrawerItemHolder) root.getTag();
        h.bindItem(key);
        ViewGroup.LayoutParams layoutParams = root.getLayoutParams();
        // param is in dp and is multiplied by the screen density. At density 2.0 a spacer is 25 ×
        // 2 = 50 px and a line is 1 × 2 = 2 px. Other keys replace the height with WRAP_CONTENT.
        int param = 0;
        if (key != null) {
            if (key.equals("")) {
                param = 25;
            } else if (key.equals("line")) {
                param = 1;
            }
        }
        // Inflating with a null parent leaves the row without layout params, so new
        // AbsListView.LayoutParams are created, the type a ListView child needs.
        if (layoutParams != null) {
            int layoutHeight = (int) (param * DeviceUtils.getDensity(activity));
            if (!key.equals("") && !key.equals("line")) {
                layoutHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            layoutParams.height = layoutHeight;
        } else {
            int layoutHeight = (int) (param * DeviceUtils.getDensity(activity));
            if (!key.equals("") && !key.equals("line")) {
                layoutHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, layoutHeight);
        }
        if (!key.equals("") && !key.equals("line")) {
            View item_ll_title = root.findViewById(R.id.item_ll_title);
            // 10 dp of top and bottom padding, for example 20 px each at density 2.0.
            int padding = (int) (10 * DeviceUtils.getDensity(activity));
            item_ll_title.setPadding(0, padding, 0, padding);
        }
        root.setLayoutParams(layoutParams);
        return root;
    }

    private DrawerItemHolder createHolder(Context context, View root) {
        DrawerItemHolder h = new DrawerItemHolder(activity);
        h.rootView = root.findViewById(R.id.drawer_item_rl_root);
        h.titleView = (TextView) root.findViewById(R.id.item_tv_title);
        h.iconView = (ImageView) root.findViewById(R.id.item_tip_icon);
        h.dividerView = root.findViewById(R.id.item_v_divide);
        // The beta label view is only looked up when the flag is on, so betaView stays null
        // otherwise.
        if (AppConfig.showBetaTag) {
            h.betaView = root.findViewById(R.id.item_tv_beta);
        }
        return h;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

}
