/*
 * Filters the adapter's full time-zone list by a typed query and publishes the matches into the
 * adapter's filteredZones. performFiltering reads allZones under the adapter's lock and skips a
 * query equal, ignoring case, to the last one; publishResults then swaps in the new list and
 * notifies the adapter.
 */
package com.arcsoft.privarex.setting;

import android.text.TextUtils;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

class TimezoneFilter extends Filter
{

    TimezoneFilter(TimezoneListAdapter adapter)
    {
        super();
        lastQuery = null;
        this.adapter = adapter;
    }

    // The matching zones are handed over wrapped in a one-element list
    protected android.widget.Filter.FilterResults performFiltering(CharSequence constraint)
    {
        android.widget.Filter.FilterResults results;
        // A repeated query returns null results, which publishResults ignores, so the current list
        // stays. A null constraint becomes the string "null" here.
        if(String.valueOf(constraint).equalsIgnoreCase(lastQuery))
        {
            results = null;
        }
        else
        {
            lastQuery = String.valueOf(constraint);
            results = new android.widget.Filter.FilterResults();
            // An empty query hands over the allZones list itself rather than a filtered copy.
            if(TextUtils.isEmpty(constraint))
            {
                synchronized(adapter.lock)
                {
                    List list = new ArrayList(1);
                    list.add(adapter.allZones);
                    results.values = list;
                    results.count = list.size();
                }
            } else
            {
                synchronized(adapter.lock)
                {
                    List list = new ArrayList(1);
                    list.add(filterZones(adapter.allZones, lastQuery));
                    results.values = list;
                    // count is the size of the wrapper list, not the number of matching zones.
                    results.count = list.size();
                }
            }
        }
        return results;
    }

    protected void publishResults(CharSequence constraint, android.widget.Filter.FilterResults results)
    {
        if(results != null)
        {
            adapter.filteredZones = (List)((List)results.values).get(0);
            if(results.count > 0)
                adapter.notifyDataSetChanged();
            else
                adapter.notifyDataSetInvalidated();
        }
    }

    private List<HashMap<String, Object>> filterZones(List<HashMap<String, Object>> list, String query)
    {
        // A zone matches when its name, gmt or offset value, each turned to a string and
        // lower-cased, contains the lower-cased query, and the else-if chain adds each zone at
        // most once. Example: query "TOK" matches a zone named "Asia/Tokyo", since "asia/tokyo"
        // contains "tok". A null list gives null.
        if(list == null)
            return null;
        ArrayList<HashMap<String, Object>> arraylist = new ArrayList<HashMap<String, Object>>(list.size());
        Iterator iterator = list.iterator();
        while(iterator.hasNext()) 
        {
            HashMap hashmap = (HashMap)iterator.next();
            if(String.valueOf(hashmap.get("name")).toLowerCase().contains(query.toLowerCase()))
            {
                arraylist.add(hashmap);
            } else
            if(String.valueOf(hashmap.get("gmt")).toLowerCase().contains(query.toLowerCase()))
            {
                arraylist.add(hashmap);
            } else
            {
                String offset = String.valueOf(hashmap.get("offset")).toLowerCase();
                if(offset.contains(query.toLowerCase()))
                    arraylist.add(hashmap);
            }
        }
        return arraylist;
    }

    private String lastQuery;
    final TimezoneListAdapter adapter;
}
