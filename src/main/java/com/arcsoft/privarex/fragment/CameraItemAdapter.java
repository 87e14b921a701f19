/*
 * Turns the owning CameraPage's camera list into grid cells: the count and items are read directly
 * from owner.cameras, the item id is the position, and getView fills each camera's cached holder
 * according to its state. A switched-off camera shows the standby icon and off text. An offline
 * camera shows the disconnected icon. Both clear the thumbnail and hide the loading view. An
 * online camera shows its thumbnail, or the loading view when it has none yet.
 */
package com.arcsoft.privarex.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.talmera.aws.R;

class CameraItemAdapter extends BaseAdapter {

	/**
	 * All data comes from this page: the camera list, the inflater for new rows and the grid view
	 * for colors.
	 */
	final CameraPage owner;
	
	CameraItemAdapter( CameraPage owner ) {
		this.owner = owner;
	}
	
	@Override
	public Object getItem( int position ) {
		return getCameraItem(position);
	}

	@Override
	public int getCount() {
		return owner.cameras.size();
	}

	public CameraItem getCameraItem( int position ) {
		// Position must be below getCount(); List.get throws for an index out of range.
		return owner.cameras.get(position);
	}
	
	@Override
	public long getItemId( int position ) {
		// Ids equal positions, so an id moves to another camera when earlier cameras are added or
		// removed.
		return position;
	}

	@Override
	public View getView( int position, View convertView, ViewGroup parent ) {
		CameraItem cameraItem = getCameraItem( position );
		// Each camera keeps its own holder, so convertView is ignored and the same row view is
		// returned every time this position is drawn.
		if( cameraItem.holder == null ) {
			cameraItem.holder = new CameraItemHolder(owner.inflater);
		}
		
		// Every cell is laid out with the fixed grid item size shared by the whole grid.
		cameraItem.holder.layoutItem( position, PublicCameraGridFragment.gridItemWidth, PublicCameraGridFragment.gridItemHeight );
		
		cameraItem.holder.nameView.setText( cameraItem.camera.getName() );
		
		// Power is checked before connectivity, so a camera that is both off and offline shows
		// standby.
		if( !cameraItem.camera.isTurnedOn() ) {
			cameraItem.holder.iconView.setVisibility( View.VISIBLE );
			cameraItem.holder.iconView.setImageResource( getStandbyIcon() );
			cameraItem.holder.iconTextView.setVisibility( View.VISIBLE );
			cameraItem.holder.iconTextView.setText(R.string.camera_list_tips_off);
			
			// release thumbnail
			cameraItem.holder.setThumbnail(null);
			cameraItem.holder.loadingView.setVisibility( View.GONE );
		} else if (!cameraItem.camera.isOnline())  {
			cameraItem.holder.iconView.setVisibility( View.VISIBLE );
			cameraItem.holder.iconView.setImageResource(getDisconnectedIcon());
			cameraItem.holder.iconTextView.setVisibility( View.VISIBLE );
			cameraItem.holder.iconTextView.setText(R.string.camera_list_tips_disconnect);
			
			// release thumbnail
			cameraItem.holder.setThumbnail(null);
			cameraItem.holder.loadingView.setVisibility( View.GONE );
		} else {
			cameraItem.holder.iconView.setVisibility( View.GONE );
			cameraItem.holder.iconTextView.setVisibility( View.GONE );
			if( cameraItem.camera.getThumbnail() != null ) {
				cameraItem.holder.setThumbnail( cameraItem.camera.getThumbnail() );
			} else {
				// Clearing the image keeps an older frame from staying in the cell while the
				// loading view shows.
				cameraItem.holder.thumbnailView.setImageBitmap(null);
				cameraItem.holder.loadingView.setVisibility( View.VISIBLE );
				cameraItem.holder.thumbnailView.setBackgroundColor(owner.gridView.getResources().getColor(R.color.clr_camera_item_thumbnail_bg));
			}
		}
		
		return cameraItem.holder.root;
	}
	
	private int getDisconnectedIcon(){
		return R.drawable.ico_grid_disconnected;
	}
	
	private int getStandbyIcon(){
		return R.drawable.ico_grid_standby;
	}
}
