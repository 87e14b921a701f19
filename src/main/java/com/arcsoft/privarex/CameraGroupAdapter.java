/*
 * RecyclerView adapter that shows the cameras of a CameraGroupActivity as selectable tiles,
 * reading the camera list and selected positions straight from the activity. Each bind picks one
 * of four states in order: paused (shown as updating), unreachable, standby, or live with its
 * preview thumbnail. It also stores the position and source id as view tags, which
 * CameraGroupViewHolder's click handler reads to toggle selection.
 */
package com.arcsoft.privarex;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talmera.aws.R;
import com.arcsoft.privarex.data.CameraInfo;

class CameraGroupAdapter extends RecyclerView.Adapter<CameraGroupViewHolder> {

	/**
	 * The activity owns cameraList, selectedPositions and selectedCameraNames; the adapter keeps
	 * no copies.
	 */
	final CameraGroupActivity activity;
	CameraGroupAdapter(CameraGroupActivity activity){
		this.activity = activity;
	}	
		
	@Override
	public CameraGroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {		
		return new CameraGroupViewHolder(this,LayoutInflater.from(activity).inflate(R.layout.group_camera_info, parent, false));
	}


	@Override
	public void onBindViewHolder(CameraGroupViewHolder holder, int position) {
		CameraInfo cameraInfo = getItem(position);
		if (cameraInfo != null) {
	        holder.nameText.setText(cameraInfo.getDisplayName());
        	// Order matters: a paused camera shows updating even if unreachable, and a reachable
        	// camera that is not online shows standby.
        	if (cameraInfo.isStatusPaused()) {
        		holder.disconnectedLayout.setVisibility(View.VISIBLE);
				holder.iconImage.setImageResource(R.drawable.ico_list_updating);
				holder.iconText.setText(R.string.camera_updating);
				holder.thumbnailImage.setVisibility(View.GONE);
        	} else if (!cameraInfo.isOnlineOrReachable()) {
        		holder.disconnectedLayout.setVisibility(View.VISIBLE);
        		holder.iconImage.setImageResource(R.drawable.ico_list_disconnected);
        		holder.iconText.setText(R.string.camera_list_tips_disconnect);
        		holder.thumbnailImage.setVisibility(View.GONE);		        								
				
        	} else if (!cameraInfo.isStatusOnline()) {
        		holder.disconnectedLayout.setVisibility(View.VISIBLE);
        		holder.iconImage.setImageResource(R.drawable.ico_list_standby);
        		holder.iconText.setText(R.string.camera_list_tips_off);
				holder.thumbnailImage.setVisibility(View.GONE);
        	} else {
        		holder.disconnectedLayout.setVisibility(View.GONE);				
				holder.thumbnailImage.setImageBitmap(cameraInfo.getPreview());
				holder.thumbnailImage.setVisibility(View.VISIBLE);            		
        	}
        	// Tags are reset on every bind because holders are recycled, so a click must read the
        	// position of the item shown now.
        	holder.itemView.setTag(R.id.choose_position, position);
        	// The choose overlay is updated only when a selection set exists.
        	if(activity.selectedPositions != null){
        		holder.chooseLayout.setVisibility(activity.selectedPositions
						.contains(position) ? View.VISIBLE : View.GONE);
        	}
        	holder.itemView.setTag(R.id.group_id, cameraInfo.getSrcId());
		}
		
	}

	private CameraInfo getItem(int location) {
		// A null list or an out-of-range position gives null, and onBindViewHolder then leaves the
		// holder as it was.
		return (activity.cameraList != null && location < activity.cameraList.size()) ? activity.cameraList.get(location) : null;
	}

	@Override
	public int getItemCount() {
		return activity.cameraList.size();
	}
	
}
