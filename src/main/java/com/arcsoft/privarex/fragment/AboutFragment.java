/*
 * Builds the settings "about" page: it shows the installed version name, links rows to the legal
 * notices, EULA, feedback policy, feedback and rating screens, and shows or hides an update row.
 * News of an update arrives by two paths that both end in showUpdate. One path reads values cached
 * in the "GeneralInfo" preference store once in onCreateView. The other is a broadcast that
 * arrives while the view exists. The receiver is registered in onCreateView and unregistered in
 * onDestroyView, so those two calls must stay paired. A hidden dialog of SDK and library versions
 * opens after rapid taps on the version row.
 */
package com.arcsoft.privarex.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talmera.aws.R;
import com.arcsoft.MediaPlayer.ArcMediaPlayer;
import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.AppMode;
import com.arcsoft.privarex.FeedBackActivity;
import com.arcsoft.privarex.IPCamApplication;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.account.UserSession;
import com.arcsoft.privarex.core.PeerManager;
import com.arcsoft.privarex.InstallationId;
import com.arcsoft.privarex.purchase.PurchaseManager;
import com.arcsoft.privarex.setting.EULAActivity;
import com.arcsoft.privarex.setting.FeedbackPolicyActivity;
import com.arcsoft.privarex.setting.LegalNoticesActivity;
import com.arcsoft.privarex.tasks.CheckClientUpdateCallback;
import com.arcsoft.privarex.tasks.UpdateHelper;
import com.arcsoft.privarex.upns.UPNSManager;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.utils.PreferenceStore;
import com.arcsoft.coreapi.sdk.CoreCloudAPI;
import com.arcsoft.esd.CheckClientRet;
import com.arcsoft.fullrelayjni.AudioBufferProxy;
import com.arcsoft.fullrelayjni.Mp4MuxProxy;
import com.arcsoft.fullrelayjni.TCPBufferProxy;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.util.Timer;
import java.util.TimerTask;

public class AboutFragment extends BaseSettingFragment {
    /**
     * Timer that sets clickCount back to 0 ten seconds after the first tap of a tap run; cancelled
     * and dropped when a new run starts or the debug dialog opens.
     */
    Timer versionClickTimer;
    /**
     * Taps on the version row in the current ten-second window; it is written by the click handler
     * and by the timer thread.
     */
    int clickCount;
    /**
     * Together with the three views below, these are always shown or hidden as a group by
     * showUpdate and updateListener.
     */
    TextView latestVersionText;
    View latestVersionLayout;
    View topLine;
    View bottomLine;

    
    private final String tag = "AboutFragment";


    @Override
    public String getPageName() {
        return "about";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // With a null parent, the root's layout_* attributes from the XML are not applied.
        View view = inflater.inflate(R.layout.about, null);
        view.findViewById(R.id.setting_ll_tutorial)
                .setOnClickListener(clickListener);
        view.findViewById(R.id.setting_ll_about)
                .setOnClickListener(clickListener);
        view.findViewById(R.id.about_ll_version)
                .setOnClickListener(clickListener);
        view.findViewById(R.id.about_feedback_policy)
                .setOnClickListener(clickListener);
        view.findViewById(R.id.about_ll_feedback)
                .setOnClickListener(clickListener);
        latestVersionText =(TextView)view.findViewById(R.id.setting_tv_latest_version);
        latestVersionLayout = view.findViewById(R.id.about_latest_version);
        topLine = view.findViewById(R.id.version_top_line);
        bottomLine = view.findViewById(R.id.version_bottom_line);
        // Only versionName is used from the package info; if the lookup fails, both text views
        // keep their layout text.
        try {
            PackageInfo packageInfo = getActivity().getPackageManager()
                    .getPackageInfo(getActivity().getPackageName(),
                            PackageManager.GET_CONFIGURATIONS);
            ((TextView) view.findViewById(R.id.setting_tv_version))
                    .setText(packageInfo.versionName);
            // Until an update is known, the latest-version row shows the installed version.
            latestVersionText.setText(packageInfo.versionName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        // A missing or empty cached version leaves the update row as laid out, and any error from
        // the store is ignored, so the page still opens.
        try {
            PreferenceStore store = PreferenceStore.open(getActivity(), "GeneralInfo");
            String version = store.getString("com.talmera.aws.ClientNewVersion", null);
            String url = store.getString("com.talmera.aws.ClientUrl", null);
            // With no stored type, 0 is passed through to showUpdate and UpdateHelper.
            int urlType = store.getInt("com.talmera.aws.ClientUrlType", 0);
            String checksum = store.getString("com.talmera.aws.ClientChecksum", null);
            
            if (!TextUtils.isEmpty(version)) {
                showUpdate(version, url, urlType, checksum, false);
            }
        } catch (Exception e) {
        }
        
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.talmera.aws.ClientAvailable");
        // The flagged overload exists from API 33; RECEIVER_NOT_EXPORTED keeps other apps from
        // sending this action to the receiver.
        if (Build.VERSION.SDK_INT >= 33) {
            getActivity().registerReceiver(updateReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(updateReceiver, filter);
        }

        /* logo */
        view.findViewById(R.id.about_iv_logo).setVisibility(AppConfig.showLogo ? View.VISIBLE : View.GONE);

        // On TV devices the bottom view gets a do-nothing listener and is disabled, so selecting
        // it with the remote has no effect.
        if (DeviceUtils.isTvDevice(getActivity())) {
            View bottomView = view.findViewById(R.id.about_ll_bottom_view);
            bottomView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            bottomView.setEnabled(false);
        }
        
        if (AppConfig.showRateApp) {
            view.findViewById(R.id.version_middle_line).setVisibility(View.VISIBLE);
            view.findViewById(R.id.about_rate).setVisibility(View.VISIBLE);
            view.findViewById(R.id.about_rate).setOnClickListener(clickListener);
        }
        
        // provider-specific contact info and copyright
        if (AppConfig.appMode == AppMode.ChinaMobile || AppConfig.appMode == AppMode.HemuPro) {
        	view.findViewById(R.id.about_ll_contact).setVisibility(View.VISIBLE);
        	((TextView) view.findViewById(R.id.about_tv_copyright)).setText(R.string.copyright_cm);
		}

        return view;
    }

    @Override
    public Object getTitle() {
        // The PrivarexSMB mode uses its own title string; all other modes share the plain "about"
        // title.
        return AppConfig.appMode == AppMode.PrivarexSMB ? R.string.smb_home_about : R.string.about;
    }

    @Override
    public void onDestroyView() {
        // unregisterReceiver throws if the receiver is not registered; the error is swallowed so
        // the view is always torn down.
        try {
            getActivity().unregisterReceiver(updateReceiver);
        } catch (Exception e) {
        }
        
        super.onDestroyView();
    }

    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.setting_ll_tutorial) {
                IPCamApplication.getTracker().logEvent("1_Main_Menu_License");
                Intent intent = new Intent();
                intent.setClass(getActivity(), LegalNoticesActivity.class);
                startActivity(intent);
            } else if (v.getId() == R.id.setting_ll_about) {
                IPCamApplication.getTracker().logEvent("1_Main_Menu_EULA");
                Intent intent = new Intent();
                intent.setClass(getActivity(), EULAActivity.class);
                startActivity(intent);
            } else if (v.getId() == R.id.about_ll_version) {
                // ten taps on the version row within 10 seconds show the debug info
                clickCount++;
                Logger.info(tag, "click count: " + clickCount);
                if (clickCount >= 10) {
                    showDebugInfo();
                }
                
                // Only the first tap of a run starts the timer, so the window is measured from
                // that tap. For example, taps 1 to 10 inside ten seconds reach 10 and open the
                // dialog. If the window ends after tap 6, the timer sets the count to 0, and the
                // next tap becomes 1 and starts a new window.
                if (clickCount == 1) {
                    if (versionClickTimer != null) {
                        versionClickTimer.cancel();
                        versionClickTimer = null;
                    }

                    versionClickTimer = new Timer();
                    versionClickTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            clickCount = 0;
                        }
                    }, 10 * 1000);
                }
            } else if (v.getId() == R.id.about_rate) {
                // With Play services the store's market: URI is opened; without them a web URL for
                // the same package is used; the rate dialog follows in both cases.
                if(GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity()) == ConnectionResult.SUCCESS)
                {
                    Uri uri = Uri.parse("market://details?id=" + getActivity().getApplicationContext().getPackageName());
                    Intent goMarket = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(goMarket);
                }else{
                    Log.i("AboutFragment", "the device did not support google service");
                    Uri uri = Uri.parse("https://market.android.com/details?id=" + getActivity().getApplicationContext().getPackageName());
                    Intent goMarket = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(goMarket);
                }
                showRateDialog();
            } else if (v.getId() == R.id.about_feedback_policy) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), FeedbackPolicyActivity.class);
                startActivity(intent);
            } else if (v.getId() == R.id.about_ll_feedback) {
                startActivity(new Intent(getActivity(), FeedBackActivity.class));
            }
        }
    };
    
    /**
     * A null or empty result, or a non-zero fail flag, hides the row and its lines. Update types 1
     * and 2 show the offered version, and any other type leaves the row as it was.
     */
    private CheckClientUpdateCallback updateListener = new CheckClientUpdateCallback() {
        @Override
        public void onResult(CheckClientRet[] ret) {
            if (ret == null || ret.length <= 0 || ret[0].iFailFlag != 0) {
                latestVersionLayout.setVisibility(View.GONE);
                topLine.setVisibility(View.GONE);
                bottomLine.setVisibility(View.GONE);
                return;
            }
            if (ret[0] != null && (ret[0].iUpdateType == 1 || ret[0].iUpdateType == 2)) {
                latestVersionText.setText(ret[0].sVersion);
                latestVersionLayout.setVisibility(View.VISIBLE);
                topLine.setVisibility(View.VISIBLE);
                bottomLine.setVisibility(View.VISIBLE);
            }
        }
    };
    
    /**
     * Each call replaces the row's click listener, so a tap always uses the values from the latest
     * call. While UpdateHelper reports an update in progress, taps are ignored, so a second update
     * cannot start on top of the first.
     */
    final void showUpdate(final String version, final String url, final int urlType, final String checksum, final boolean force) {
        latestVersionText.setText(version);
        latestVersionLayout.setVisibility(View.VISIBLE);
        topLine.setVisibility(View.VISIBLE);
        bottomLine.setVisibility(View.VISIBLE);
        
        latestVersionLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!UpdateHelper.isUpdating()) {
                    IPCamApplication.getTracker().logEvent("1_Main_Menu_AppUpdate");
                    UpdateHelper.startUpdate(getActivity(), version, url, urlType, checksum, force);
                }
            }
        });
    }
    
    /**
     * Unlike the cached path, this one calls showUpdate even when the version extra is missing.
     * Missing string extras become null, urlType defaults to 0 and force to false.
     */
    private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.talmera.aws.ClientAvailable".equals(intent.getAction())) {
                boolean force = intent.getBooleanExtra("com.talmera.aws.ForceUpdateApp", false);
                String version = intent.getStringExtra("com.talmera.aws.ClientNewVersion");
                String url = intent.getStringExtra("com.talmera.aws.ClientUrl");
                int urlType = intent.getIntExtra("com.talmera.aws.ClientUrlType", 0);
                String checksum = intent.getStringExtra("com.talmera.aws.ClientChecksum");
                
                showUpdate(version, url, urlType, checksum, force);
            }
        }
    };
    
    /**
     * The rate action hands off to UserSession.show with the hosting activity and a null second
     * argument.
     */
    final void showRateDialog() {
        UserSession.show(getActivity(), null);
    }
    
    /**
     * The lint warning is suppressed because the themed Builder constructor used below needs API
     * 11, and older devices take the plain Builder instead.
     */
    @SuppressLint("NewApi")
	final void showDebugInfo() {
        // Stopping the timer and clearing the count first means the next tap starts a new
        // ten-second window instead of reopening the dialog on tap 11.
        if (versionClickTimer != null) {
            versionClickTimer.cancel();
            versionClickTimer = null;
        }
        clickCount = 0;
        
        StringBuilder info = new StringBuilder();
        info.append("\nKey: " + AppConfig.appMode.getAppKey())
                .append("\nMAC: " + InstallationId.getMacAddress(appContext))
                .append("\nLogon: " + PeerManager.getSelfFullPeerId())
                .append("\nUPNS: " + UPNSManager.getSdkVersion())
                .append("\nPurchase: " + PurchaseManager.getSdkVersion())
                .append("\nCloud: " + CoreCloudAPI.getInstance().getVersion())
                .append("\nVideoPlayer: " + ArcMediaPlayer.getVersion())
                .append("\nTcpBuffer: " + TCPBufferProxy.AM_Tcp_Buffer_Get_Version())
                .append("\nAudioBuffer: " + AudioBufferProxy.AM_Audio_Buffer_Get_Version())
                .append("\nMp4Mux: " + Mp4MuxProxy.AM_mp4mux_Get_Version())
                .append("\nMp4MuxProxy: " + Mp4MuxProxy.AM_mp4mux_proxy_Get_Version())
                .append("\n");
        
        AlertDialog dialog = (DeviceUtils.getSdkVersion() < 11 ?
                new AlertDialog.Builder(getActivity()) :
                    new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT))
                .setTitle(getResources().getString(R.string.info_title))
                .setMessage(info.toString())
                .setPositiveButton(getResources().getString(R.string.btn_ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                dialogInterface.dismiss();
                            }
                        })
                .create();
        // Not cancelable, so back and outside taps do nothing; only the OK button closes the
        // dialog.
        dialog.setCancelable(false);
        dialog.show();
    }

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        // Every key event closes this page and is reported as handled, so the activity never sees
        // it.
        close((FragmentListener) getActivity(), true);
        return true;
	}
}
