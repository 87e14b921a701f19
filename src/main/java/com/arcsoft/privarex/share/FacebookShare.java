/*
 * Wraps the Facebook SDK behind one lazily created instance. init initializes the SDK and creates
 * the CallbackManager, which registerCallback then uses to attach a login listener, while auth
 * starts a login that asks for publish permissions. isAuthed and hasPublishPermission read the
 * current access token, and share posts content through ShareApi with the caller's callback.
 */
package com.arcsoft.privarex.share;

import android.app.Activity;
import android.content.Context;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.ShareApi;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;

import java.util.Arrays;

public class FacebookShare
{
	private static FacebookShare instance = null;
	private CallbackManager mCallbackManager;
	
	public static FacebookShare getInstance()
	{
		if (instance == null)
		{
			instance = new FacebookShare();
		}
		return instance;
	}

	private FacebookShare()
	{
		
	}
	
	public void init(Context context)
	{
		FacebookSdk.sdkInitialize(context.getApplicationContext());
		// Until init runs, mCallbackManager is null, so registerCallback and getCallbackManager
		// depend on init being called first.
		mCallbackManager = CallbackManager.Factory.create();
	}
	
	public boolean isAuthed() {
		AccessToken accessToken = AccessToken.getCurrentAccessToken();
		return accessToken != null;
	}
	
	public void auth(Activity activity, String[] permissions) {
		LoginManager.getInstance().logInWithPublishPermissions(activity, Arrays.asList(permissions));
	}
	
	public void logout() {
		LoginManager.getInstance().logOut();
	}
	
	public void share(ShareContent<?,?> shareContent, FacebookCallback<Sharer.Result> callback)
	{
        ShareApi.share(shareContent, callback);
	}
    
    public void registerCallback(FacebookCallback<LoginResult> callback)
    {
    	LoginManager.getInstance().registerCallback(mCallbackManager, callback);
    }

	public CallbackManager getCallbackManager() {
		return mCallbackManager;
	}
	
	public boolean hasPublishPermission() {
		AccessToken accessToken = AccessToken.getCurrentAccessToken();
		// Both a current token and the publish_actions permission on it are required; a token
		// without that permission returns false.
		return accessToken != null && accessToken.getPermissions().contains("publish_actions");
	}
	
}
