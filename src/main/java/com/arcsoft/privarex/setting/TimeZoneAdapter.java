/*
 * Adapts activity.timeZones, a list of maps keyed "name", "id" and "gmt", to a list of time-zone
 * rows. The row whose id equals activity.timeZone, ignoring case, is highlighted with a different
 * gmt text color and a visible icon. Rows are recycled through convertView, so each bind resets
 * the highlight before applying it.
 */
package com.arcsoft.privarex.setting;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talmera.aws.R;
import com.arcsoft.privarex.Logger;

import java.util.HashMap;

public class TimeZoneAdapter extends BaseAdapter {

    @Override
    public int getCount() {
        return activity.timeZones.size();
    }

    @Override
    public Object getItem(int position) {
        return activity.timeZones.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View converView, ViewGroup viewGroup) {
        // The cast to a map is unchecked. A null entry in the list produces a null row view.
        HashMap<String, String> item = (HashMap<String, String>) getItem(position);
        // Logs every row bind at error level, not debug.
        Logger.error(SetTimeZoneActivity.tag, "getview position " + position + "  " + item);
        if (item == null) {
            return null;
        }
        // Inflates a row only when none is offered for reuse; otherwise the recycled row is
        // rebound below.
        if (converView == null) {
            converView = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.timezone_item, null);
        }
        String name = item.get("name");
        String timeZone = item.get("id");
        TextView gmtText = (TextView) converView.findViewById(R.id.gmt);
        // Color and icon are reset on every bind, because a recycled row may still show an earlier
        // highlight.
        gmtText.setTextColor(activity.getResources().getColorStateList(R.color.text_menu_sub_style));
        ImageView img = (ImageView) converView.findViewById(R.id.icon);
        img.setVisibility(View.GONE);
        // An empty or null current time zone highlights no row.
        if (!TextUtils.isEmpty(activity.timeZone) && activity.timeZone.equalsIgnoreCase(timeZone)) {
            gmtText.setTextColor(activity.getResources().getColorStateList(R.color.text_menu_detail_style));
            img.setVisibility(View.VISIBLE);

        }

        ((TextView) converView.findViewById(R.id.name)).setText(name);
        ((TextView) converView.findViewById(R.id.gmt)).setText(item.get("gmt"));
        return converView;
    }

    public TimeZoneAdapter(SetTimeZoneActivity activity) {
        super();
        this.activity = activity;
    }
    
    final SetTimeZoneActivity activity;
}
