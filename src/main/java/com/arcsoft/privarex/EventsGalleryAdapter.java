/*
 * Binds the controller's timeline entries to gallery rows and drives thumbnail loading and
 * thumbnail animations as the list scrolls. Each bind fills a row from one entry, asks the
 * controller's loader for the thumbnail, keeps the returned animation on the holder and records
 * the holder with its position. Scroll callbacks keep firstVisibleIndex up to date: onChange
 * restarts animations over one screen of rows from there, and when scrolling stops the same window
 * is loaded and every row is rebound. A tap opens the event in Player1Activity.
 */
package com.arcsoft.privarex;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talmera.aws.R;
import com.arcsoft.privarex.account.UserSession;
import com.arcsoft.privarex.data.FaceGroup;
import com.arcsoft.privarex.data.TimelineEntry;
import com.arcsoft.privarex.face.FaceManager;
import com.arcsoft.privarex.utils.CloudEventFormatter;
import com.arcsoft.privarex.utils.DateFormats;
import com.arcsoft.privarex.utils.StringUtils;
import com.arcsoft.privarex.utils.ThumbnailRequest;
import com.arcsoft.common.widget.OnItemScrollChangeListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class EventsGalleryAdapter  extends RecyclerView.Adapter<EventItemViewHolder> implements OnItemScrollChangeListener{
	 final EventsController controller;
	 private Drawable defaultThumb;
	 private Drawable unavailableThumb;
	 
	private Context context;
	
	@SuppressWarnings("unused")
	private HashMap<Integer,EventItemViewHolder> holderCache = new HashMap<Integer, EventItemViewHolder>();
   /**
    * Every holder that has been bound, with no duplicates, so animations can be started and
    * stopped by position; only clearChildren empties it.
    */
   private List<EventItemViewHolder> holders = new ArrayList<EventItemViewHolder>();
   /**
    * Adapter-side copy of the first visible position; onChange updates it and the idle scroll
    * state passes it to the controller.
    */
   private int firstVisibleIndex = 0;

	public EventsGalleryAdapter(EventsController controller) {
		super();
		defaultThumb = controller.activity.getResources().getDrawable(R.drawable.default_video);
		unavailableThumb  = controller.activity.getResources().getDrawable(R.drawable.default_video_unable);
		this.controller = controller;
		context = controller.activity.getApplicationContext();
	}

	@Override
	public int getItemCount() {
		return controller.events != null ? controller.events.size()
				: Integer.MAX_VALUE;
	}

	public TimelineEntry getItem(int position) {
		return controller.events != null ? controller.events.get(position)
				: null;
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	 public EventItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// The face-recognition layout is used under the same flag that makes onBindViewHolder fill
		// personListView.
		View res;
		
		if(AppConfig.isFaceRecOpen){
			res = LayoutInflater.from(controller.activity.getApplicationContext()).inflate(R.layout.events_gallery_item_fr, parent, false);
		}else {
		   res = LayoutInflater.from(controller.activity.getApplicationContext()).inflate(R.layout.events_gallery_item, parent, false);
		}
		final EventItemViewHolder vh = new EventItemViewHolder(res,controller.activity.camera);
		res.setTag(vh);
		return vh;
	}

	@Override
	public void onBindViewHolder(EventItemViewHolder holder, final int position) {
		TimelineEntry timelineEntry = controller.events.get(position);
		
		// Status 3 marks an event whose recording is no longer available
		holder.itemView.setEnabled((timelineEntry.getEventInfo().lStatus != 3L));
		holder.noDataTipsView.setVisibility(timelineEntry.getEventInfo().lStatus == 3L ? View.VISIBLE : View.GONE);
		
		if (timelineEntry.getEventInfo().lStatus == 3L) {
			holder.imageView.setImageDrawable(unavailableThumb);
		}else{
			// The returned animation is stored on the holder, where startAnimations and
			// stopAnimations find it.
			holder.animation = controller.loader.loadThumbnail(position, holder.imageView, defaultThumb);
		}
		 
        // Privarex mode shows the short time form; every other mode shows the full time.
        holder.nameView.setText(AppConfig.appMode == AppMode.Privarex ? DateFormats.formatShortTime(context,timelineEntry.getEventInfo().llStartTime) : DateFormats.formatTime(context,timelineEntry.getEventInfo().llStartTime));
        
        // szType "1", "2" and "3" each show one mode icon; any other value shows none.
        holder.motionModeView.setVisibility("1".equals(timelineEntry.getEventInfo().szType) ? View.VISIBLE : View.GONE);
        holder.soundModeView.setVisibility("2".equals(timelineEntry.getEventInfo().szType) ? View.VISIBLE : View.GONE);
        holder.faceModeView.setVisibility("3".equals(timelineEntry.getEventInfo().szType) ? View.VISIBLE : View.GONE);
        
       
        if (AppConfig.isFaceRecOpen) {
			boolean isFirst = true;

			StringBuilder sb = new StringBuilder();
			// szPersonId holds JSON whose faceList array carries face ids. Each id that
			// FaceManager finds adds its display name, joined with ", ", so two known faces give
			// "A, B". Unknown ids are skipped, and a parse error keeps the names gathered up to
			// that point.
			if (!TextUtils.isEmpty(timelineEntry.getEventInfo().szPersonId)) {
				try {
					JSONObject json = new JSONObject(timelineEntry.getEventInfo().szPersonId);
					JSONArray jsonArray = json.optJSONArray("faceList");
					
					if (null != jsonArray) {
						int length = jsonArray.length();
						
						if (length > 0) {
							for (int i = 0; i < length; i++) {
								
								JSONObject face = jsonArray.optJSONObject(i);
							     String id = face.optString("id");
							    FaceGroup faceGroup = FaceManager.getInstance().findFace(controller.activity, id, true,
										true);

								if (faceGroup != null) {
									if (!isFirst) {
										sb.append(", ");
									} else {
										isFirst = false;
									}

									sb.append(faceGroup.getDisplayName());
								}
							}
						}
					}
				} catch (Exception e) {
				
				}

				holder.personListView.setText(sb.toString());
			} else {
				holder.personListView.setText("");
			}
		}
        
        // The position is stored so startAnimations can tell whether this holder is inside the
        // visible window; the holder is added once however often it is rebound.
        holder.position = position;
        if (!holders.contains(holder)) {
            holders.add(holder);
        }
        holder.startAnimation();
        
        
        // position is captured at bind time, so a tap opens the entry that sat at this index when
        // the row was last bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			   openEvent(position);
			}
        	
        });
	}
	
	/**
	 * Builds the thumbnail URL pair the loader asks for, with the same URL in both halves. HemuPro
	 * mode uses the URL with the session token; otherwise the camera's feature flags choose
	 * between the large and the normal URL. A position outside 0..count-1 gives two empty strings.
	 */
	final ThumbnailRequest getThumbnailPair(int position) {
		if (position < controller.getCount() && position >= 0) {
			if(AppConfig.appMode == AppMode.HemuPro ) {
				return new ThumbnailRequest(UserSession.getEventThumbnailUrlWithToken(controller.activity.camera.getRegionUrl(), getItem(position).getEventInfo(),UserSession.getToken()),
						                    UserSession.getEventThumbnailUrlWithToken(controller.activity.camera.getRegionUrl(), getItem(position).getEventInfo(),UserSession.getToken()));
			}else if (StringUtils.isBit11Clear(controller.activity.camera.getFeatureFlags())) {
				return new ThumbnailRequest(UserSession.getEventThumbnailUrlLarge(controller.activity.camera.getRegionUrl(), getItem(position).getEventInfo()),
						                    UserSession.getEventThumbnailUrlLarge(controller.activity.camera.getRegionUrl(), getItem(position).getEventInfo()));
			} else {
				return new ThumbnailRequest(UserSession.getEventThumbnailUrl(controller.activity.camera.getRegionUrl(), getItem(position).getEventInfo()),
						                    UserSession.getEventThumbnailUrl(controller.activity.camera.getRegionUrl(), getItem(position).getEventInfo()));
			}
		} 

		return new ThumbnailRequest("", "");
	}

	public void refreshLoader() {
		if (controller.loader != null) {
			controller.loader.refresh(controller.getCount());
		}
	}
	
	
	
	/**
	 * Both ends are inclusive, so a window starting at 4 with 3 children starts the animations of
	 * rows 4 through 7.
	 */
	private void startAnimations(int startPos, int endPos) {
		
		Logger.info("EventsActivity", "RecyclerView startAnimation startPos : " + startPos +" endPos : "+ endPos +" title : " + controller.title);
		for (EventItemViewHolder holder : holders) {
			
			if (holder != null) {
				if (holder.position >= startPos && holder.position <= endPos) {
					AnimationDrawable animation = holder.animation;

					if (animation != null) {
						animation.start();
					}
				} 
			}
		}
	}

	private void stopAnimations() {
		for (EventItemViewHolder holder : holders) {
			if (holder != null) {
				AnimationDrawable animation = holder.animation;
				if (animation != null) {
					animation.stop();
				}
			}
		}
	}

	@Override
	public void onScrollStateChanged(int state) {
		switch (state) {
		case RecyclerView.SCROLL_STATE_IDLE:
			Logger.info("EventsActivity", "RecyclerView onScrollStateChanged stop mGalleryFirstVisibleIndex : " + firstVisibleIndex +" pagenum : "+ controller.recyclerView.getChildCount());
			controller.firstVisibleIndex = firstVisibleIndex;
			int pageNum = controller.recyclerView.getChildCount();
			 Logger.info("EventsActivity", "recycleAnimation onScrollStateChanged!!!!");
			 controller.loader.loadRange(firstVisibleIndex,pageNum + firstVisibleIndex);
			 notifyDataSetChanged();
			break;
		case RecyclerView.SCROLL_STATE_DRAGGING:
			Logger.info("EventsActivity", "RecyclerView onScrollStateChanged SCROLL");
			
			break;
		case RecyclerView.SCROLL_STATE_SETTLING:
			Logger.info("EventsActivity", "RecyclerView onScrollStateChanged fling");
		    break;
		}
	}

	@Override
	public void onChange(View view, int position) {
		Logger.info("EventsActivity", "RecyclerView onChange position : " + position);
		int pageNum =controller.recyclerView.getChildCount();		
		
		// Nothing restarts while the first visible position stays the same.
		if(this.firstVisibleIndex != position){
		    firstVisibleIndex =position;
		    startAnimations(firstVisibleIndex,pageNum + firstVisibleIndex);
		}
	}
	
	
	
	
	/**
	 * Stops the loader, then halts every recorded animation; holders is kept, so startRecycle can
	 * resume them.
	 */
	public void stopRecycle() {
		if (controller.loader != null) {
			controller.loader.stop();
		}

		Logger.info("EventsActivity", "recycleAnimation close!!!!");
		stopAnimations();
	}

	/**
	 * Forgets the item views kept for the animations, for example after the group's events
	 * changed or before the adapter is bound to another gallery; binding adds them again.
	 */
	public void clearChildren() {
		stopAnimations();
		holders.clear();
	}

	/**
	 * Resumes from the last first visible index, starting animations and loading thumbnails over
	 * one screen of children. The recyclerView check also guarantees the loader exists, since
	 * setRecyclerView sets the view and creates the loader.
	 */
	public void startRecycle(final int tag) {
		if (null != controller.recyclerView) {
			int pageNum =controller.recyclerView.getChildCount();  
			 Logger.info("EventsActivity", "recycleAnimation startAnimation!!!!");
			 startAnimations(firstVisibleIndex,firstVisibleIndex + pageNum);
			 controller.loader.loadRange(firstVisibleIndex, pageNum + firstVisibleIndex);
			   
		}
	}
	
	
	
	
	/**
	 * Events with status 3 do nothing, not even the return to the player. Other events send the
	 * player the source id, the event id and the event's midpoint time: start 1000 and end 3000
	 * give 2000. When this screen was opened from the player, it and its navigator close after
	 * starting playback, and they also close when the position has no entry.
	 */
	public void openEvent(int position) {
		IPCamApplication.getTracker().logEvent("1_Events_ClickEventItem");
		TimelineEntry timelineEntry = controller.getEvent(position);

		if (timelineEntry != null) {
			if (timelineEntry.getEventInfo().lStatus == 3L) {
				return;
			}

			Intent intent = new Intent();
			intent.putExtra("com.talmera.aws.src",controller.activity.camera.getSrcId());
			intent.putExtra("com.talmera.aws.EventStartTime",(timelineEntry.getEventInfo().llStartTime + timelineEntry.getEventInfo().llEndTime) / 2L);
			intent.putExtra("com.talmera.aws.EVENTID",CloudEventFormatter.getId(timelineEntry.getEventInfo()));
			intent.putExtra("com.talmera.aws.FromEventPage",true);
			intent.setClass(controller.activity, Player1Activity.class);

			controller.activity.startActivity(intent);
		}
		
		if (controller.activity.fromPlayer) {
			controller.activity.navigator.close();
			controller.activity.finish();
		}
	}
}
