/*
 * General settings page with an emergency contact entry and a watermark switch. Tapping the
 * contact entry starts EmergencyContactActivity. Flipping the switch records the new state in
 * waterMarkEnabled and shows a service dialog: its back button reverts the switch, and its upgrade
 * button starts a plan activity chosen from AppConfig. The watermark item is hidden as soon as it
 * is created. Any key the host passes to this page closes it.
 */
package com.arcsoft.privarex.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talmera.aws.R;
import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.AppMode;
import com.arcsoft.privarex.purchase.PrivarexServiceActivity;
import com.arcsoft.privarex.purchase.DVRPlanActivity;
import com.arcsoft.privarex.purchase.HemuDVRPlanPurchaseActivity;
import com.arcsoft.privarex.setting.EmergencyContactActivity;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.utils.DialogBuilder;
import com.arcsoft.privarex.widget.SettingItemView;

public class GeneralSettingFragment extends BaseSettingFragment
{
	private SettingItemView emergencyContactItem;
	/**
	 * Kept in a field because the dialog's back button must set its state back.
	 */
	SettingItemView waterMarkItem;
	/**
	 * The checked state the user just chose; the back button sets the switch to its opposite.
	 */
	boolean waterMarkEnabled;
	/**
	 * At most one dialog is kept: showServiceDialog dismisses the previous one first, and both
	 * buttons set this to null after dismissing.
	 */
	AlertDialog serviceDialog;

	@Override
	public String getPageName()
	{
		return "generalsetting";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle)
	{
		View view = inflater.inflate(R.layout.general_setting, null);
		emergencyContactItem = (SettingItemView) view.findViewById(R.id.general_setting_emergency_contact);
		emergencyContactItem.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(getActivity(), EmergencyContactActivity.class);
				startActivity(intent);
			}
		});
		waterMarkItem = (SettingItemView) view.findViewById(R.id.general_setting_water_mark);
		waterMarkItem.setVisibility(View.GONE);
		waterMarkItem.setOnSwitchCheckedChangedListener(new SettingItemView.OnSwitchCheckedChangedListener()
		{
			@Override
			public void onSwitchCheckedChanged(SettingItemView view, boolean isChecked)
			{
				waterMarkEnabled = isChecked;
				showServiceDialog();
			}
		});
		return view;
	}

	@SuppressLint("NewApi")
	final void showServiceDialog()
	{
		// Dismisses any dialog still open from an earlier switch change, so two never stack.
		if (serviceDialog != null)
		{
			serviceDialog.dismiss();
			serviceDialog = null;
		}
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.privarex_service_dlg, null);
		String backText = String.format(getString(R.string.setting_privarex_services), DeviceUtils.getAppName(getActivity()));
		((TextView) view.findViewById(R.id.cancel_btn)).setText(backText);
		((TextView) view.findViewById(R.id.cancel_btn)).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				DialogBuilder.setDialogEnabled(serviceDialog, true);
				serviceDialog.dismiss();
				// revert the switch without firing the listener again
				waterMarkItem.setChecked(!waterMarkEnabled, false);
				serviceDialog = null;
			}
		});
		((TextView) view.findViewById(R.id.upgrade_btn)).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				serviceDialog.dismiss();
				// Starts out aimed at DVRPlanActivity. If AppConfig.appMode matches the mode
				// checked here, the service activity is used instead. In any other mode the
				// purchase activity replaces it only when that flag in AppConfig is set.
				Intent intent = new Intent(getActivity(), DVRPlanActivity.class);
				if (AppConfig.appMode == AppMode.Privarex)
					intent.setClass(getActivity(), PrivarexServiceActivity.class);
				else
				{
					if (AppConfig.hemuPlanPurchaseEnabled)
						intent.setClass(getActivity(), HemuDVRPlanPurchaseActivity.class);
				}
				startActivity(intent);
				serviceDialog = null;
			}
		});
		String serviceTip = getString(R.string.privarex_service_tip, DeviceUtils.getAppName(getActivity()));
		((TextView) view.findViewById(R.id.privarex_service_txt)).setText(serviceTip);
		((TextView) view.findViewById(R.id.title)).setText(getString(R.string.setting_privarex_plan, DeviceUtils.getAppName(getActivity())));
		AlertDialog.Builder builder = null;
		// The themed Builder constructor needs API 11, so older devices get the default theme.
		if (DeviceUtils.getSdkVersion() < 11)
			builder = new AlertDialog.Builder(getActivity());
		else
			builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
		builder.setView(view);
		serviceDialog = builder.create();
		// Cancelling runs neither button's handler, so on that path the switch is not reverted.
		serviceDialog.setCancelable(true);
		serviceDialog.show();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public boolean handleKeyEvent(int keyCode, KeyEvent event)
	{
		// Every key that reaches this page closes it and tells the host, which must implement
		// FragmentListener or the cast fails.
		close((FragmentListener) getActivity(), true);
		return true;
	}

	@Override
	public Object getTitle()
	{
		return R.string.setting_block_general;
	}
}
