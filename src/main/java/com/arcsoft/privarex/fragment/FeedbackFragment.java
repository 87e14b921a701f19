/*
 * Web page for sending feedback, whose address carries the user's session and device details.
 * getUrl gathers the token, app key, device id, stored phone number, app and OS versions into a
 * JSON object, encrypts it with DesUtil and formats the result into the server's feedback URL.
 * FeedbackWebViewClient calls getUrl again to reload the page after a successful submission.
 */
package com.arcsoft.privarex.fragment;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talmera.aws.R;
import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.ServerConfig;
import com.arcsoft.privarex.account.UserSession;
import com.arcsoft.privarex.InstallationId;
import com.arcsoft.privarex.utils.DesUtil;
import com.arcsoft.privarex.utils.PreferenceStore;

import org.json.JSONObject;

public class FeedbackFragment extends BaseWebFragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		// Needs the webView that the base onCreateView sets up, so it must come after the super
		// call.
		webView.setWebViewClient(new FeedbackWebViewClient(this));
		return view;
	}

	@Override
	public Object getTitle() {
		return R.string.feedback;
	}

	@Override
	public String getPageName() {
		return "feedback";
	}

	@Override
	protected String getUrl() {
		JSONObject json = new JSONObject();
		String feedbackUrl = "";
		try {
			PreferenceStore store = PreferenceStore.open(getActivity(), "GeneralInfo");
			String phoneNumber = store.getString("SmbPhoneNumber", null);
			String appVersion = store.getString("AppVersionName", "");
			// The stored version name wins; the installed package's versionName is used only when
			// the stored value is missing or empty.
			if (TextUtils.isEmpty(appVersion)) {
				PackageManager manager = activity.getPackageManager();
				PackageInfo info = manager.getPackageInfo(activity.getPackageName(), 0);
				appVersion = info.versionName;
			}
			json.putOpt("token", UserSession.getToken());
			json.putOpt("productkey", AppConfig.appMode.getAppKey());
			json.putOpt("appid", InstallationId.getDeviceId(activity));
			json.putOpt("mobile", phoneNumber);
			json.putOpt("app_version", appVersion);
			json.putOpt("os_version", Build.VERSION.RELEASE);
			json.putOpt("hemu_token", UserSession.getAndmuToken());
			String encode = DesUtil.encryptDes(json.toString());
			feedbackUrl = String.format(ServerConfig.getFeedbackUrl(), encode);
		} catch (Exception e) {
			// Any exception above is only printed, so the method then returns feedbackUrl at its
			// empty starting value.
			e.printStackTrace();
		}
		return feedbackUrl;
	}
}
