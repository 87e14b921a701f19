/*
 * Builds the VIP text once, when the view is created, from the number held in the user session, so
 * the text does not change while the page stays open.
 */
package com.arcsoft.privarex.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talmera.aws.R;
import com.arcsoft.privarex.account.UserSession;

/**
 * The VIP page of the drawer: the signed-in account's VIP number, or that it has none.
 */
public class VipFragment extends BaseSettingFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is inflated against container without attaching it, because the fragment's host
		// attaches the returned view.
		View view = inflater.inflate(R.layout.vip_fragment, container, false);
		// A null or empty number shows vip_none; any other value is formatted into vip_number.
		String vipNumber = UserSession.getVipNumber();
		((TextView) view.findViewById(R.id.vip_tv_number)).setText(TextUtils.isEmpty(vipNumber)
				? getString(R.string.vip_none) : getString(R.string.vip_number, vipNumber));
		return view;
	}

	@Override
	public Object getTitle() {
		return R.string.vip;
	}

	@Override
	public String getPageName() {
		return "vip";
	}
}
