/*
 * Shows time zones as a list headed by one title row, using either the US or the worldwide zone
 * list chosen at construction. filteredZones starts null, so the list is empty until
 * TimezoneFilter publishes results, and the filter reads allZones under lock. Each zone is a map
 * read by its "name" and "gmt" keys, and the row whose name equals the activity's timeZoneName
 * shows its icon.
 */
package com.arcsoft.privarex.setting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.talmera.aws.R;
import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.AppMode;
import com.arcsoft.privarex.utils.TimeZoneUtils;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

class TimezoneListAdapter extends BaseAdapter
    implements Filterable
{

    public TimezoneListAdapter(CameraSettingTimezoneEditActivity activity, Context context)
    {
        super();
        lock = new Object();
        this.activity = activity;
        if(AppConfig.useUsTimezones)
            allZones = TimeZoneUtils.getUsTimezoneList(activity, false);
        else
            allZones = TimeZoneUtils.getTimeZoneList(activity, false);
    }

    // The first row is a section header, the zones follow it
    public int getCount()
    {
        // Example: with 3 filtered zones the count is 4, the header plus three zones.
        return filteredZones == null ? 0 : 1 + filteredZones.size();
    }

    public Object getItem(int position)
    {
        int zoneCount = 0;
        if(filteredZones != null)
            zoneCount = filteredZones.size();
        // Position 0 is the header text, whose wording depends on the zone list and app mode;
        // positions 1 to zoneCount map to index position - 1, and anything beyond gives null.
        if(position == 0)
        {
        	if(AppConfig.useUsTimezones)
        	{
        		if(AppConfig.appMode == AppMode.Privarex)
        			return activity.getString(R.string.setting_united_states_new);
        		else
        			return activity.getString(R.string.setting_united_states);
        	}
        	else
        		return activity.getString(R.string.setting_worldwide);
        } else
        if(position <= zoneCount)
            return filteredZones.get(position - 1);
        else
            return null;
    }

    public long getItemId(int position)
    {
        return (long)position;
    }

    public String getZoneDescription(int position)
    {
        Object item = getItem(position);
        if(java.util.HashMap.class.isInstance(item))
        {
            TimeZone timezone = TimeZoneUtils.toTimeZone(item);
            if(timezone != null)
                return timezone.getID() + " " + TimeZoneUtils.getDisplayName(timezone) + " offset " + timezone.getOffset(Calendar.getInstance().getTimeInMillis()) / 1000;
        }
        return "";
    }

    public boolean isEnabled(int position)
    {
        Object item = getItem(position);
        // Only the header is a String, so it is the one row that cannot be selected.
        return !String.class.isInstance(item);
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        Object item = getItem(position);
        if(item == null)
            return null;
        if(String.class.isInstance(item))
        {
            TextView textview = new TextView(activity.getApplicationContext());
            textview.setText(String.valueOf(item));
            textview.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
            // Left padding comes from a dimension resource; the other three sides are 8 pixels.
            textview.setPadding(activity.getResources().getDimensionPixelSize(R.dimen.timezone_item_padding_left), 8, 8, 8);
            textview.setTextColor(activity.getResources().getColor(R.color.clr_camera_setting_subtitle));
            convertView = textview;
        } else
        if(java.util.HashMap.class.isInstance(item))
        {
            HashMap hashmap = (HashMap)item;
            // A fresh row is inflated each time, and convertView is not reused.
            convertView = LayoutInflater.from(activity).inflate(R.layout.camera_setting_timezone_list_item, null);
            String name = String.valueOf(hashmap.get("name"));
            String gmt = String.valueOf(hashmap.get("gmt"));
            ((TextView)convertView.findViewById(R.id.timezone_item_tv_name)).setText(name);
            ((TextView)convertView.findViewById(R.id.timezone_item_tv_gmt)).setText(gmt);
            ImageView imageview = (ImageView)convertView.findViewById(R.id.icon);
            // The icon is hidden first and shown only for the selected zone, comparing by its name
            // value.
            imageview.setVisibility(View.GONE);
            if(activity.timeZoneName != null && activity.timeZoneName.equals(name))
                imageview.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    public Filter getFilter()
    {
        // One filter is created on first request and reused, so its remembered last query persists
        // across calls.
        if(filter == null)
            filter = new TimezoneFilter(TimezoneListAdapter.this);
        return filter;
    }

    private TimezoneFilter filter;
    List<HashMap<String, Object>> filteredZones;
    final List<HashMap<String, Object>> allZones;
    final Object lock;
    final CameraSettingTimezoneEditActivity activity;


}
