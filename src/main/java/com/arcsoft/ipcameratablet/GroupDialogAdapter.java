package com.arcsoft.ipcameratablet;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talmera.aws.R;
import com.arcsoft.privarex.data.CameraGroup;

class GroupDialogAdapter extends BaseAdapter {
	final DrawerMainActivity activity;

	GroupDialogAdapter(DrawerMainActivity paramDrawerMainActivity) {
		this.activity = paramDrawerMainActivity;
	}

	@Override
	public Object getItem(int paramInt) {
		return getGroup(paramInt);
	}

	// Position 0 is the "all cameras" entry
	@Override
	public int getCount() {
			return activity.groups.size() + 1;
	}

	public CameraGroup getGroup(int paramInt) {
		if (paramInt == 0) {
			return null;
		}
		CameraGroup localCameraGroup1 = (CameraGroup) activity.groups.get(paramInt - 1);
		return localCameraGroup1;
	}

	@Override
	public long getItemId(int paramInt) {
		return paramInt;
	}

	public String getGroupName(int paramInt) {
		String str;
		if (paramInt == 0) {
			str = this.activity.getString(R.string.hemu_group_dialog_all_camera);
		} else {
			CameraGroup localCameraGroup = getGroup(paramInt);
			str = localCameraGroup.getName();
		}
		return str;
	}

	public String getGroupId(int paramInt) {
		String str;
		if (paramInt == 0) {
			str = "";
		} else {
			CameraGroup localCameraGroup = getGroup(paramInt);
			str = localCameraGroup.getGroupId();
		}
		return str;
	}

	@Override
	public View getView(int paramInt, View paramView, ViewGroup paramViewGroup) {
		View localView = LayoutInflater.from(this.activity.getApplicationContext()).inflate(R.layout.group_dialog_item, paramViewGroup,
				false);
		TextView localTextView = (TextView) localView
				.findViewById(R.id.dialog_tv_group_name);
		if (paramInt == 0) {
			localTextView.setText(R.string.hemu_group_dialog_all_camera);
		} else {
			CameraGroup localCameraGroup = getGroup(paramInt);
			localTextView.setText(localCameraGroup.getName());
		}
		return localView;
	}
}
