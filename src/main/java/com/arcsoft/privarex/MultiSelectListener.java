/*
 * Feeds the events screen's pinned-header expandable list and also listens to its scrolling. Group
 * count and titles come from the activity's eventsData. Every group has exactly one child row,
 * which holds a horizontal MyRecyclerView bound to that group's EventsController and its adapter.
 * The scroll callbacks do three jobs: when autoHideExpiresView is set they show or hide the expiry
 * notice, they move the pinned header, and they ask eventsData to recycle children around the
 * visible range. All state is read from the activity, so it has to be set before the list draws.
 */
package com.arcsoft.privarex;

import androidx.recyclerview.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.talmera.aws.R;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.widget.PinnedHeaderExpandaleListView;
import com.arcsoft.privarex.widget.PinnedHeaderAdapter;
import com.arcsoft.common.widget.MyRecyclerView;

public class MultiSelectListener extends BaseExpandableListAdapter implements AbsListView.OnScrollListener, PinnedHeaderAdapter {
	final EventsActivity activity;
	
	public MultiSelectListener(EventsActivity eventsActivity)
	  {
		  this.activity = eventsActivity;
	  }
	
	  @Override
	  public int getGroupCount()
	  {
		  // Zero groups while eventsData is null, so the adapter can be attached before any data
		  // arrives.
		  int count = 0;
		  if (this.activity.eventsData != null) {
			  count = this.activity.eventsData.getGroupTitles().length;
	      }
		  return count;
	  }

	  @Override
	  public int getChildrenCount(int groupPosition)
	  {
		  // Each group has a single row, the horizontal strip of its events, so the childPosition
		  // passed to the other methods is always 0.
		  return 1;
	  }

	  @Override
	  public Object getGroup(int groupPosition)
	  {
	      // Out-of-range or negative positions give null instead of an array exception;
	      // getGroupView then shows the text "null" through String.valueOf.
	      if ((this.activity.eventsData != null) && (groupPosition < this.activity.eventsData.getGroupTitles().length) && (groupPosition >= 0)) {
	    	  return this.activity.eventsData.getGroupTitles()[groupPosition];
	      }
	      return null;
	    }

	    @Override
	    public Object getChild(int groupPosition, int childPosition) {
	      // The child object is the group's whole EventsController; childPosition is ignored
	      // because there is one child per group.
	      if (this.activity.eventsData != null) {
	        return this.activity.eventsData.getGroup(groupPosition);
	      }
	      return null;
	    }

	    @Override
	    public long getGroupId(int groupPosition) {
	      // Ids are plain positions, which matches hasStableIds reporting false.
	      return groupPosition;
	    }

	    @Override
	    public long getChildId(int groupPosition, int childPosition) {
	      return childPosition;
	    }

	    @Override
	    public boolean hasStableIds() {
	      return false;
	    }

	    @Override
	    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
	      // A new header view is inflated on every call; convertView is never reused for headers.
	      TextView headerView = (TextView)LayoutInflater.from(this.activity.getApplicationContext()).inflate(R.layout.events_list_header, parent, false);
	      headerView.setText(String.valueOf(getGroup(groupPosition)));
	      headerView.setClickable(true);
	      return headerView;
	    }

	    @Override
	    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
	      // Row views are recycled, so a reused row is rebound below to whichever group now owns
	      // it and every setting is applied again.
	      if (convertView == null) {
	        convertView = LayoutInflater.from(this.activity.getApplicationContext()).inflate(R.layout.events_list_item, parent, false);
	      }
	      EventsController controller = MultiSelectListener.this.activity.eventsData.getGroup(groupPosition);
	      MyRecyclerView recyclerView = (MyRecyclerView)convertView.findViewById(R.id.event_gallery);
	      AbsListView.LayoutParams layoutParams = (AbsListView.LayoutParams)convertView.findViewById(R.id.events_item_rl_root).getLayoutParams();
	      // Row height is a dp value picked by orientation and item size, then scaled by the
	      // activity's density. For example, portrait with large items at density 2.0 gives
	      // (int)(220 * 2.0) = 440 px, and landscape with normal items at 1.5 gives 150 px.
	      if (AppConfig.largeEventItems) {
	          layoutParams.height = ((int)((DeviceUtils.isLandscape(this.activity) ? 126.0F : 220.0F) * this.activity.density));
	        } else {
	          layoutParams.height = ((int)((DeviceUtils.isLandscape(this.activity) ? 100.0F : 175.0F) * this.activity.density));
	        }
	      // The params object is set back on the same view so the new height takes effect.
	      convertView.findViewById(R.id.events_item_rl_root).setLayoutParams(layoutParams);
	      // Each bind gives the strip its own new horizontal LinearLayoutManager.
	      LinearLayoutManager layoutManager = new LinearLayoutManager(this.activity.getApplicationContext());
	      layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
	      recyclerView.setLayoutManager(layoutManager);
	      // The controller is told which view now shows its group. Its adapter is then cleared,
	      // attached, and also registered as the strip's scroll listener.
	      controller.setRecyclerView(recyclerView);
	      controller.adapter.clearChildren();
	      recyclerView.setAdapter(controller.adapter);
	      recyclerView.setOnItemScrollChangeListener(controller.adapter);
	      // Restores the horizontal position that the controller keeps in firstVisibleIndex.
	      recyclerView.scrollToPosition(controller.firstVisibleIndex);
	      return convertView;
	    }

	    @Override
	    public boolean isChildSelectable(int groupPosition, int childPosition) {
	      return true;
	    }

	    /** 
	     * 滚动状态改变时调用  
	     */  
	    @Override
	    public void onScrollStateChanged(AbsListView view, int scrollState) {  
	            // Only SCROLL_STATE_IDLE is handled; touch scrolling and flinging change nothing
	            // here.
	            switch (scrollState) {  
	            // 当不滚动时  
	            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:  
	                int firstVisibleItem = activity.expandableListView.getFirstVisiblePosition(); 
	                int visibleItemCount = activity.expandableListView.getChildCount();
	                // 加载当前可见范围的数据  
	                Logger.info("EventsActivity", "recycleGallery onScrollStateChanged!!!! firstVisibleItem : "+firstVisibleItem+" visibleItemCount : "+visibleItemCount);  
	                // The second argument is an exclusive end position, not a count: with row 6
	                // first and 4 rows on screen, loadRange gets (6, 10).
	                loadRange(firstVisibleItem, firstVisibleItem + visibleItemCount);  
	                break;  
	            }  
	        }  
	          
	    /** 
	     * 滚动时一直调用 
	     */  
	    private int lastFirstVisibleItem = -1;  
	    @Override
	    public void onScroll(AbsListView absView, int firstVisibleItem, 
	            int visibleItemCount, int totalItemCount) {  
	    	// lastFirstVisibleItem starts at -1, so the first callback only records the position.
	    	// After that, moving up shows the expiry view, moving down hides it, and an unchanged
	    	// position does nothing.
	    	if ( activity.autoHideExpiresView) {
	            if (lastFirstVisibleItem<0) {
	                lastFirstVisibleItem=firstVisibleItem;
	            } else if (firstVisibleItem<lastFirstVisibleItem) {
	            	activity.showExpiresView(activity.findViewById(R.id.event_tv_service_expires_on));
	            } else if (firstVisibleItem>lastFirstVisibleItem) {
	            	activity.hideExpiresView(activity.findViewById(R.id.event_tv_service_expires_on));
	            }
	            lastFirstVisibleItem=firstVisibleItem;
	        }
	    // Only the custom list view has a pinned header to move.
	    if ((absView instanceof PinnedHeaderExpandaleListView)) {
	        ((PinnedHeaderExpandaleListView)absView).updatePinnedHeader(firstVisibleItem);
	      }
	    Logger.info("EventsActivity", "recycleGallery onScroll!!!! firstVisibleItem : "+firstVisibleItem+" visibleItemCount : "+visibleItemCount);  
	      if (activity.eventsData != null) {
	          // Flat list positions count both headers and child rows. With each group expanded to
	          // its one child, a group spans two positions, so position p lies in group p / 2. For
	          // first 5 and 4 visible, this passes (2, 4).
	          activity.eventsData.recycleChildren(firstVisibleItem / 2, (firstVisibleItem + visibleItemCount) / 2);
	        }
	    }
	    
	    @Override
	    public void bindHeader(View headerView, int groupPosition, int alpha) {
	      // A null header view is ignored. The text is the group title and the colours come from
	      // the activity; alpha is not used.
	      if (headerView != null) {
	        TextView textView = (TextView)headerView;
	        textView.setText((String)getGroup(groupPosition));
	        textView.setBackgroundColor(this.activity.headerBackgroundColor);
	        textView.setTextColor(this.activity.headerTextColor);
	      }
	    }
	    
	    /** 
	     * 加载指定范围的数据 
	     * @param firstVisibleItem 起始位置 
	     * @param visibleItemCount 结束位置 
	     */  
	    public void loadRange(int firstVisibleItem, int visibleItemCount) {  
	    	// Uses the same halving as onScroll; for (6, 10) it passes (3, 5).
	    	if ( activity. eventsData != null)
	    	    activity. eventsData.recycleChildren( firstVisibleItem/2, visibleItemCount/2);  
	    } 
}
