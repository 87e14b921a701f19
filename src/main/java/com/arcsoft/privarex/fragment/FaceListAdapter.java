/*
 * Adapts the owning FaceManagerFragment's faces list to a list view, one row per entry with a
 * name, a round thumbnail and an improve icon. It reads the fragment's list on every call and
 * keeps no copy, so the fragment must notify the adapter after it changes that list. Rows whose
 * bitmap is not loaded yet show the fragment's default face and ask the fragment to load the real
 * one.
 */
package com.arcsoft.privarex.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talmera.aws.R;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.IPCamApplication;
import com.arcsoft.privarex.data.FaceThumbnail;
import com.arcsoft.privarex.widget.CircularImage;

class FaceListAdapter extends BaseAdapter {

	final FaceManagerFragment fragment;

	FaceListAdapter(FaceManagerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public Object getItem(int position) {
		return getFaceInfo(position);
	}

	@Override
	public int getCount() {
		return fragment.faces.size();
	}

	public FaceThumbnail getFaceInfo(int position) {
		return fragment.faces.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an entry's id changes when entries before it are
		// added or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		FaceThumbnail faceInfo = getFaceInfo(position);
		if (faceInfo == null)
			return null;

		View view = convertView;
		if (convertView == null)
			view = LayoutInflater.from(IPCamApplication.getAppContext()).inflate(R.layout.face_manager_face_item, null);

		((TextView) view.findViewById(R.id.camera_item_tv_camera_name)).setText(faceInfo.face.getFaceName());
		if (faceInfo.bitmap != null) {
			((CircularImage) view.findViewById(R.id.camera_item_iv_thumbail)).setImageBitmap(faceInfo.bitmap);
		} else {
			((CircularImage) view.findViewById(R.id.camera_item_iv_thumbail)).setImageBitmap(fragment.defaultFace);
			// Called on every bind while the bitmap is still null, so loadFace can be asked for
			// the same person more than once.
			fragment.loadFace(faceInfo.face.getPersonId());
		}
		Logger.info("CameraSettingFaceManagerFragment", "faceInfo has n : " + faceInfo.face.isImproveSuggested() + " name : " + faceInfo.face.getFaceName() + " index : " + position);
		view.findViewById(R.id.improve_icon).setVisibility(faceInfo.face.isImproveSuggested() ? View.VISIBLE : View.GONE);
		return view;
	}
}
