/*
 * Shows FaceThumbnail rows for CameraFaceManagerFragment, each with a name, a thumbnail and a
 * switch. setItems copies the given list into the adapter's own list. A missing bitmap shows the
 * owner's default face and asks the owner to download the thumbnail. Toggling the switch calls
 * back into the owner, and owner.showNotRecordedFaces selects both how the switch state is read
 * and which update method receives the change.
 */
package com.arcsoft.privarex.setting;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.talmera.aws.R;
import com.arcsoft.privarex.IPCamApplication;
import com.arcsoft.privarex.data.FaceThumbnail;
import com.arcsoft.privarex.widget.SettingsSwitch;

import java.util.ArrayList;
import java.util.List;

class FaceListAdapter extends BaseAdapter {
	/**
	 * Adapter-owned list; setItems fills it, so later changes to the caller's list do not show up
	 * here.
	 */
	private List<FaceThumbnail> items = new ArrayList<FaceThumbnail>();

	final CameraFaceManagerFragment owner;

	FaceListAdapter(CameraFaceManagerFragment owner) {
		this.owner = owner;
	}

	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}

	/**
	 * A null argument just empties the list. Observers are not notified here, so the caller must
	 * trigger a refresh.
	 */
	public void setItems(List<FaceThumbnail> items) {
		this.items.clear();
		if (null != items) {
			this.items.addAll(items);
		}
	}

	@Override
	public int getCount() {
		return items.size();
	}


	public FaceThumbnail getItemAt(int index) {
		// Delegates to List.get, so an out-of-range index throws IndexOutOfBoundsException.
		return items.get(index);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final FaceThumbnail face = getItemAt(position);
		View faceView = null;
		// Returns an empty view for an entry with no face info.
		if (null == face || face.face == null) {
			faceView = new View(IPCamApplication.getAppContext());
			return faceView;
		}
		faceView = LayoutInflater.from(IPCamApplication.getAppContext()).inflate(R.layout.camera_setting_face_item, null);
		TextView tvCamera = (TextView) faceView.findViewById(R.id.camera_item_tv_camera_name);
		tvCamera.setText(face.face.getFaceName());
		// Rows are rebuilt on every getView, so a download is requested each time this row is
		// drawn until its bitmap is set.
		if (null != face.bitmap) {
			((ImageView) faceView.findViewById(R.id.camera_item_iv_thumbail)).setImageBitmap(face.bitmap);
		} else {
			((ImageView) faceView.findViewById(R.id.camera_item_iv_thumbail)).setImageBitmap(owner.defaultFace);
			owner.downloadThumbnails(face.face.getPersonId());
		}

		// The cover is only made visible while loading; otherwise it keeps the layout's own
		// visibility.
		if (face.loading) {
			View coverView = faceView.findViewById(R.id.face_item_v_cover);
			coverView.setVisibility(View.VISIBLE);
		}

		SettingsSwitch theSwitch = (SettingsSwitch) faceView.findViewById(R.id.camera_item_ss_switch);
		theSwitch.setVisibility(View.VISIBLE);
		// In this mode the switch shows on when the face's status for this camera's did is not
		// off; otherwise it shows isRecordOn for that did.
		if (owner.showNotRecordedFaces) {
			theSwitch.setChecked(!(face.face.isStatusOff(owner.cameraInfo.getDid())), false);
		} else {
			theSwitch.setChecked(face.face.isRecordOn(owner.cameraInfo.getDid()));
		}
		// The listener is attached after the initial setChecked calls, so setting the starting
		// state does not trigger an update.
		theSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {

				// Inverted mapping: checking the switch sends false to updateFaceSetting, matching
				// the negated isStatusOff shown above.
				if (owner.showNotRecordedFaces) {
					owner.updateFaceSetting(face , !(isChecked));
				} else {
					owner.updateFaceSettingOption(face, isChecked);
				}
				
			}

		});
		return faceView;
	}

}
