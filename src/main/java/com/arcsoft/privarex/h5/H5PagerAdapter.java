/*
 * Pages a set of web views, one per URL, each showing a server page for the camera over its DVR
 * history window. The constructor builds a messages URL and a devices URL from a start time of now
 * minus the DVR days, and drops any that come back empty. The page count can therefore be 0, 1 or
 * 2, and a page's position depends on which URLs survived. Each page gets a bridge handler and a
 * web view client that read this adapter's package-private context, camera and controller fields.
 * Each page also gets pull-to-refresh and an optional tip overlay on the first page.
 */
package com.arcsoft.privarex.h5;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.talmera.aws.R;
import com.arcsoft.privarex.PlayerBarController;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.purchase.PurchaseUrls;
import com.arcsoft.privarex.utils.PreferenceStore;
import com.github.lzyzsd.jsbridge.BridgeWebView;

import java.util.ArrayList;
import java.util.List;

public class H5PagerAdapter extends PagerAdapter {
    static final String TAG = H5PagerAdapter.class.getSimpleName();

    /**
     * Set as the tag of the tips view only on the page where the tips are made visible.
     */
    public static final String TIPS_TAG = H5PagerAdapter.class.getName() + ".tips";

    Context context;
    CameraInfo cameraInfo;
    PlayerBarController controller;

    private List<String> urls;

    public H5PagerAdapter(Context context, PlayerBarController controller, CameraInfo cameraInfo) {
        this.context = context;
        this.controller = controller;
        this.cameraInfo = cameraInfo;

        long endTime = System.currentTimeMillis();
        // E.g. with 7 DVR days, 604,800,000 ms are subtracted, giving the start of the history
        // window in epoch milliseconds.
        endTime -= cameraInfo.getDvrDays() * 24 * 60 * 60 * 1000;
        String startTime = Long.toString(endTime);

        String allMessageUrl = PurchaseUrls.buildAllMessageUrl(startTime, cameraInfo.getSerialNo());
        String allDeviceUrl = PurchaseUrls.buildAllDeviceUrl(startTime, cameraInfo.getSerialNo());

        urls = new ArrayList<String>();
        // Empty URLs are skipped. If the messages URL is empty, the devices page moves to position
        // 0 and is the one that gets the tips.
        if (!TextUtils.isEmpty(allMessageUrl)) {
            urls.add(allMessageUrl);
        }
        if (!TextUtils.isEmpty(allDeviceUrl)) {
            urls.add(allDeviceUrl);
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        FrameLayout mPage = (FrameLayout) ((LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.pager_suite_h5_page, null/* ViewGroup attach to */);
        ProgressBar pb = (ProgressBar) mPage.findViewById(R.id.suite_h5_page_loading);
        final BridgeWebView webView = (BridgeWebView) mPage.findViewById(R.id.suite_h5_page_webview);

        // Each page has its own handler and client instances, but all of them share this adapter's
        // state.
        webView.setDefaultHandler(new H5BridgeHandler(this));

        webView.setWebViewClient(new H5WebViewClient(this, webView, pb));

        webView.loadUrl(urls.get(position));
        final SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) mPage.findViewById(R.id.suite_h5_page_refresh);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                webView.reload();
                // The swipe spinner is cleared at once rather than when the reload finishes;
                // during the reload the web view client's progress bar shows loading instead.
                refreshLayout.setRefreshing(false);
            }
        });
        // Tips show only at position 0, and only while the stored "DisplayH5PageTips" flag is
        // true; when the flag was never written it defaults to true.
        if (PreferenceStore.open(context, "GeneralInfo").getBoolean("DisplayH5PageTips", true) && position == 0) {
            mPage.findViewById(R.id.suite_h5_page_tips).setTag(TIPS_TAG);
            mPage.findViewById(R.id.suite_h5_page_tips).setVisibility(View.VISIBLE);
        }
        // The page view itself serves as the page key. That is why isViewFromObject compares by
        // identity and destroyItem removes the key as a view.
        container.addView(mPage, 0);
        return mPage;
    }

    @Override
    public int getCount() {
        return urls.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

}
