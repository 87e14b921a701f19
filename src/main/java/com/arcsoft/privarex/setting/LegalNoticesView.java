/*
 * Panel that shows a license page from the app's assets in a WebView, choosing a localized file
 * from the device's default locale. A click on the back logo reports this panel to the callback.
 */
package com.arcsoft.privarex.setting;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

import com.talmera.aws.R;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.ResultCallback;
import com.arcsoft.ui.panel.ViewPanel;

import java.util.Locale;

public class LegalNoticesView extends ViewPanel {

    public LegalNoticesView(Activity activity, View parent, ResultCallback _callback) {
        super(activity, parent);
        callback = _callback;
        findView(R.id.legal_notices_tv_back_logo).setOnClickListener(backClickListener) ;
        String license_url = getLicenseUrl();
        Logger.info(TAG, "license url: " + license_url);
        ((WebView) findView(R.id.eula_wv_view)).loadUrl(license_url);
    }
    
    
    private String getLicenseUrl() {
    	String url = "";
    	boolean found = false;
    	// Both parts are lowercased so they can be compared with the lowercase entries in
    	// SUPPORTED_LOCALES.
    	String country = Locale.getDefault().getCountry().toLowerCase();
    	String language = Locale.getDefault().getLanguage().toLowerCase();
    	Logger.info(TAG, String.format("current country: %s, language: %s", country, language));
    	
    	for(int i=0; i<SUPPORTED_LOCALES.length; i++) {
    		String locale = SUPPORTED_LOCALES[i],
    		    country_lang = locale;
    		locale = locale.toLowerCase();
    		// An entry matches only if it contains both the country and the language. For example,
    		// default zh_TW gives "tw" and "zh", which match "zh-tw" at index 1.
    		if(locale.contains(country) && locale.contains(language)) {
    			Logger.info(TAG, "find supported lang: " + country_lang);
    			url = String.format(URL_FORMAT, LOCALE_SUFFIXES[i]);
    			found = true;
    			break;
    		}
    	}
    	// With no match, the suffix is empty and the URL points to license.html.
    	if(!found)
    		url = String.format(URL_FORMAT, "");
    	return url;
    }
    
    
    /**
     * Uses LegalNoticesActivity's name, so this panel's logs appear under that activity's tag.
     */
    private final String TAG=LegalNoticesActivity.class.getSimpleName();
    private final static String[] SUPPORTED_LOCALES = {"zh-cn", "zh-tw", "de-de", "it-it", "ja-jp", "fr-fr", "es-es"};
    private final String[] LOCALE_SUFFIXES = {"_cn", "_tw", "_de", "_it", "_jp", "_fr", "_es"};
    private final String URL_FORMAT = "file:///android_asset/license%s.html";
	ResultCallback callback;
	
	private View.OnClickListener backClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if(id == R.id.legal_notices_tv_back_logo) {
				// With no callback set, the back click does nothing.
				if(callback != null) {
					callback.onResult(LegalNoticesView.this);
				}
			}
		}
	};

	@Override
	protected void onInit() {
		super.onInit();
	}

	@Override
	protected void onRelease() {
		super.onRelease();
	}
	
	@Override
	public boolean isBackHandled() {
		return false;
	}

}
