/*
 * Promotions web page shown with a toolbar; its URL is ServerConfig's pay URL template with the
 * current user id filled in through String.format.
 */
package com.arcsoft.privarex.fragment;

import com.talmera.aws.R;
import com.arcsoft.privarex.ServerConfig;
import com.arcsoft.privarex.account.UserSession;

/**
 * Promotions page
 */
public class PromotionsFragment extends BaseWebFragment {

	@Override
	public Object getTitle() {
		return R.string.promotions;
	}

	@Override
	public String getPageName() {
		return "promotions";
	}

	@Override
	protected boolean showToolbar() {
		return true;
	}

    @Override
    protected String getUrl() {
        return String.format(ServerConfig.getPayUrl(), UserSession.getUserId());
    }
}
