/*
 * Feeds the support list from either a topic list or an article list, picking one on each call by
 * the owning activity's currentPage. Both lists stay held at once, so changing page only needs a
 * refresh, and each setter swaps in a new list reference and notifies the list view.
 */
package com.arcsoft.privarex.support;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talmera.aws.R;
import com.arcsoft.privarex.Logger;

import java.util.ArrayList;
import java.util.List;

public class SupportAdapter extends BaseAdapter
{
    private List<Topic> topics = new ArrayList<Topic>();
    private List<HelpArticle> articles = new ArrayList<HelpArticle>();
    /**
     * Used both to read currentPage and to reach the layout inflater for rows.
     */
    final SupportActivity activity;
    
    public SupportAdapter(SupportActivity activity)
    {
        this.activity = activity;
    }
    
    public void setTopics(List<Topic> _list)
    {
        // A null list keeps the previously held one, but the list view is still told to refresh.
        if (_list != null)
        {
            topics = _list;
        }
        
        notifyDataSetChanged();
    }
    
    public void setArticles(List<HelpArticle> _list)
    {
        if (_list != null)
        {
            articles = _list;
        }
        
        notifyDataSetChanged();
    }
    
    @Override
    public int getCount()
    {
        int count = 0;
        
        // Every page other than Topic counts articles, including the viewer page where the list is
        // hidden.
        if (activity.currentPage == SupportPage.Topic)
        {
            if (topics != null)
            {
                count = topics.size();
            }
        }
        else
        {
            if (articles != null)
            {
                count = articles.size();
            }
        }
        
        return count;
    }
    
    @Override
    public Object getItem(int position)
    {
        Object object = null;
        
        if (activity.currentPage == SupportPage.Topic)
        {
            // Positions outside the list give null, e.g. position 5 when three topics are held.
            if (topics != null && position >=0 && position < topics.size())
            {
                object = topics.get(position);
            }
        }
        else
        {
            
            if (articles != null && position >=0 && position < articles.size())
            {
                object = articles.get(position);
            }
        }
        
        return object;
    }
    
    @Override
    public long getItemId(int position)
    {
        // The id is simply the row position, not anything stored in the item.
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // A recycled row is reused as-is; only its text and arrow visibility are rewritten below.
        if (convertView == null)
        {
            convertView = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.help_list_item, null);
        }
        
        if (activity.currentPage == SupportPage.Topic)
        {
            Topic topic = (Topic) getItem(position);
            Logger.error("SupportActivity", "getview position " + position + "  " + topic);
            
            // With no item at this position the method returns null instead of a row.
            if (topic == null)
            {
                convertView = null;
            }
            else
            {
                TextView nameText = (TextView) convertView.findViewById(R.id.help_item_tv_name);
                nameText.setText(topic.getName());
                // Topic rows show an arrow because tapping one opens its article list; article
                // rows hide it.
                convertView.findViewById(R.id.arrow).setVisibility(View.VISIBLE);
            }
        }
        else
        {
            HelpArticle article = (HelpArticle) getItem(position);
            Logger.error("SupportActivity", "getview position " + position + "  " + article);
            
            if (article == null)
            {
                convertView = null;
            }
            else
            {
                TextView titleText = (TextView) convertView.findViewById(R.id.help_item_tv_name);
                titleText.setText(article.getTitle());
                convertView.findViewById(R.id.arrow).setVisibility(View.GONE);
            }
        }
        return convertView;
    }
    
}
