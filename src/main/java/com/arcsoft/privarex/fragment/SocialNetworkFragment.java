/*
 * Lets the user bind or unbind the app to two social networks with one switch each, each row shown
 * only when AppConfig enables it. The Share singleton holds the binding state: switch changes call
 * snsBind or snsUnBind, and bind results come back through oauthListener. Each listener callback
 * wraps the network name in a Message for handler, which sets the matching switch to the outcome,
 * so switch updates run on the handler's thread. handleKeyEvent closes the page on any key.
 */
package com.arcsoft.privarex.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.talmera.aws.R;
import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.share.Share;
import com.arcsoft.privarex.share.ShareOauthListener;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.widget.SettingsSwitch;

public class SocialNetworkFragment extends BaseSettingFragment {
	
	Share share;
	/**
	 * what codes passed from oauthListener to handler.
	 */
	private final int MSG_SUCCESS = 1;
	private final int MSG_ERROR = 2;
	private final int MSG_CANCEL = 3;
	SettingsSwitch facebookSwitch;
	SettingsSwitch youtubeSwitch;
	/**
	 * Created in a field initializer, so it runs on the looper of the thread that constructs the
	 * fragment. msg.obj carries the network name; success checks that network's switch, error and
	 * cancel uncheck it, and the facebook entry also removes the activity's dialog with id 0xffff.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			String socialnetwork = (String)msg.obj;
			// Messages that arrive after the activity is gone or finishing are dropped, so no view
			// or resource is touched.
			if( getActivity() == null || getActivity().isFinishing() ) {
				return;
			} else if (msg.what== MSG_SUCCESS) {
				if( socialnetwork != null && socialnetwork.equals("facebook") ){
					getActivity().removeDialog( 0xffff );
					facebookSwitch.setChecked(true, false);
				} else if( socialnetwork != null && socialnetwork.equals("youtube") ){
					youtubeSwitch.setChecked(true, false);
				}
			} else if (msg.what == MSG_ERROR) {
				if( socialnetwork != null && socialnetwork.equals("facebook") ){
					getActivity().removeDialog( 0xffff );
					facebookSwitch.setChecked(false, false);
				} else if( socialnetwork != null && socialnetwork.equals("youtube") ){
					youtubeSwitch.setChecked(false, false);
				}
				// Only an error shows a toast; a cancel just resets the switch.
				DeviceUtils.showToast( getActivity(), getResources().getString(R.string.facebook_oauth_error));
			} else if (msg.what == MSG_CANCEL) {
				if( socialnetwork != null && socialnetwork.equals("facebook") ){
					getActivity().removeDialog( 0xffff );
					facebookSwitch.setChecked(false, false);
				} else if( socialnetwork != null && socialnetwork.equals("youtube") ){
					youtubeSwitch.setChecked(false, false);
				}
			} 
		};
	};
	/**
	 * Every callback posts a Message to handler rather than touching views here.
	 */
	ShareOauthListener oauthListener =new ShareOauthListener() {
		@Override
		public void onOauthComplete(String socialnetwork, Bundle bundle) {
			Message msg =new Message();
			msg.what=MSG_SUCCESS;
			msg.obj=socialnetwork;
			handler.sendMessage(msg);
		}

		@Override
		public void onOauthError(String socialnetwork, String errorcode) {
			Message msg =new Message();
			msg.what=MSG_ERROR;
			msg.obj=socialnetwork;
			handler.sendMessage(msg);
		}

		@Override
		public void onOauthCancel(String socialnetwork, Bundle bundle) {
			Message msg = new Message();
			msg.what = MSG_CANCEL;
			msg.obj = socialnetwork;
			handler.sendMessage(msg);
		}
	};
	
	@Override
	public String getPageName() {
		return "socialnetwork";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		share = Share.getInstance( getActivity() );
		
		View view = inflater.inflate(R.layout.social_network, null);
		// Hidden rows still have their switches looked up and set up below.
		if( AppConfig.supportFacebook ) view.findViewById(R.id.gsetting_facebook_layout).setVisibility(View.VISIBLE);
		else view.findViewById(R.id.gsetting_facebook_layout).setVisibility(View.GONE);
		if( AppConfig.supportYoutube ) view.findViewById(R.id.gsetting_youtube_layout).setVisibility(View.VISIBLE);
		else view.findViewById(R.id.gsetting_youtube_layout).setVisibility(View.GONE);
		
		facebookSwitch = (SettingsSwitch) view.findViewById(R.id.gsetting_facebook);
		facebookSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					// The outcome of binding reaches the switch through oauthListener and handler.
					share.snsBind(getActivity(), "facebook", oauthListener);
				} else {
					share.snsUnBind("facebook");
				}
			}
		});
		
		// The switch starts from the stored binding state, set after its listener is attached.
		if(share.isSnsBind("facebook")){
			facebookSwitch.setChecked(true, false);
		} else {
			facebookSwitch.setChecked(false, false);
		}
		youtubeSwitch = (SettingsSwitch) view.findViewById(R.id.gsetting_youtube);
		youtubeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					share.snsBind(getActivity(), "youtube", oauthListener);
				} else {
					share.snsUnBind("youtube");
				}
			}
		});
		
		if(share.isSnsBind("youtube")){
			youtubeSwitch.setChecked(true, false);
		} else {
			youtubeSwitch.setChecked(false, false);
		}
		
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public boolean handleKeyEvent(int keyCode, KeyEvent event) {
		close((FragmentListener)getActivity(),true);
		return true;
	}
	
	public void dismissFacebookDialog(){
		// share is only assigned in onCreateView, so this is a no-op before the view exists.
		if(share != null){
			share.fbDialogDismiss();
		}
	}
	
	@Override
	public Object getTitle() {
		return R.string.setting_social_network;
	}
}
