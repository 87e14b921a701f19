/*
 * Shows system notices in a WebView, loading a news list URL built from the account token. If no
 * URL can be built, it sends the DrawerMainActivity to my cameras and shows a toast. Otherwise it
 * enables JavaScript, installs the notice web client and lets the back key walk the WebView
 * history. The client reads noticeUrl, webView, titleView, topBar and placeholderView directly, so
 * setPlaceholderView must be called before a page finishes loading. While the page is shown the
 * soft input mode is resize; when the view is destroyed it goes back to pan with the keyboard
 * hidden.
 */
package com.arcsoft.privarex.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.talmera.aws.R;
import com.arcsoft.privarex.DrawerMainActivity;
import com.arcsoft.privarex.account.UserSession;
import com.arcsoft.privarex.data.AccountBean;
import com.arcsoft.privarex.purchase.PurchaseUrls;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.utils.PreferenceStore;

@SuppressLint("SetJavaScriptEnabled")
public class HemuSystemNoticeFragment extends BaseSettingFragment
{
	static String TAG = "HeMuSystemNoticeFragment";
	/**
	 * Supplied by the host through setPlaceholderView; the web client swaps it with topBar
	 * depending on the page.
	 */
	View placeholderView;
	WebView webView;
	/**
	 * The list page URL: the web client keeps only this URL in the WebView, and tapping the title
	 * reloads it.
	 */
	String noticeUrl;
	TextView titleView;
	View topBar;

	public void setPlaceholderView(View placeholderView) {
		this.placeholderView = placeholderView;
	}

	private ImageView shareButton;
	private AccountBean accountBean;

	@Override
	public String getPageName()
	{
		return "hemu_system_notice";
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public boolean handleKeyEvent(int keyCode, KeyEvent event)
	{
		close((FragmentListener) getActivity(), true);
		return true;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle)
	{
		View view = inflater.inflate(R.layout.hemu_system_notice_fragment, null);
		topBar = view.findViewById(R.id.hemu_system_topbar);

		topBar.setVisibility(View.GONE);
		titleView = (TextView) view.findViewById(R.id.hemu_system_notice_tv_title);
		shareButton = (ImageView) view.findViewById(R.id.hemu_system_notice_iv_share);
		webView = (WebView) view.findViewById(R.id.hemu_system_notice_wv);
		String password = PreferenceStore.open(getActivity(), "GeneralInfo").getString("com.talmera.aws.password", "");
		accountBean = new AccountBean(UserSession.accountInfo, password);
		// Built from the session account info and the stored password; an empty result means there
		// is no notice page to show.
		noticeUrl = PurchaseUrls.buildNewsListUrl(accountBean.getToken());
		if (TextUtils.isEmpty(noticeUrl)) {
			showMyCameras();
			DeviceUtils.showToast(getActivity(), getString(R.string.get_alipay_detail_failure));
		} else {
			titleView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					webView.loadUrl(noticeUrl);
				}
			});
			webView.getSettings().setJavaScriptEnabled(true);
			webView.loadUrl(noticeUrl);
			webView.setWebViewClient(new HemuNoticeWebViewClient(this));
			// Back returns to the previous WebView page while there is one; otherwise the key is
			// left unconsumed.
			webView.setOnKeyListener(new View.OnKeyListener() {
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					boolean isNeedGoBack = false;
						if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK)
								&& webView.canGoBack()) {
							webView.goBack();
							isNeedGoBack = true;
						}
					return isNeedGoBack;
				}
			});
			if (activity != null) {
				activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			}
		}
		return view;
	}

	@Override
	public void onDestroyView() {
		if (activity != null) {
			// Undoes the resize mode set in onCreateView and also keeps the keyboard hidden.
			activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		}
		super.onDestroyView();
	}

	private void showMyCameras() {
		((DrawerMainActivity) activity).navigateTo("mycameras");
	}

	@Override
	public Object getTitle()
	{
		return R.string.system_notice;
	}

	@Override
	public void onPause()
	{
		super.onPause();

	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		webView.destroy();
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

}
