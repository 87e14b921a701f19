/*
 * Holds the app keys and product settings for the whole process, filled in two separate ways.
 * loadKeys copies a raw resource into a temporary file in the cache path, decrypts it with
 * EncryptUtils, reads four keys from the resulting JSON and then deletes the file. isLoaded parses
 * the product JSON that PurchaseManager returns into the remaining fields, and retries on each
 * call until a parse succeeds. The string getters return null until the matching load has run, so
 * callers should load first.
 */
package com.arcsoft.privarex;

import android.content.Context;
import android.text.TextUtils;

import com.talmera.aws.R;
import com.arcsoft.privarex.encrypt.EncryptUtils;
import com.arcsoft.privarex.purchase.PurchaseManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductInfo {
	/**
	 * 账号体系
	 */
	private String key;

	/**
	 * 账号体系
	 */
	private String secret;
	/**
	 * 二维码
	 */
	private String qrKey;
	/**
	 * 服务器消息
	 */
	private String sendId;

	private String toHelpEmail;
	private String deskAccount;
	private String deskPassword;
	private String deskDomain;
	private String deskChatUrl;
	private String registerUrl;
	private String newRegisterUrl;
	private String buyCameraUrl;

	private boolean loaded;
	/**
	 * Created on the first getInstance call; isLoaded locks on it.
	 */
	private static ProductInfo instance;

	private String facebookId;
	private String facebookName;
	private String youtubeId;
	private String youtubeSecret;
	private String flurryKey;
	private String modelId;
	private int openScheduleOnOff;
	/**
	 * Stays -1 until parseProductInfo runs, which sets 1 when the JSON has no play_route.
	 */
	private int playRoute = -1;

	private ProductInfo() {
	}

	public String getNewRegisterUrl() {
		return newRegisterUrl;
	}

	public static ProductInfo getInstance() {
		if (instance == null) {
			instance = new ProductInfo();
		}
		return instance;
	}

	public void loadKeys(Context context) {
		// Runs again on every call until a non-empty key is read: a failed load leaves key null,
		// and optString stores an empty string for a missing entry.
		if (TextUtils.isEmpty(key)) {
			StoragePaths.init(context);
			File file = new File(StoragePaths.getCachePath(), "temp");
			try {
				if(!file.getParentFile().exists()){
					file.getParentFile().mkdirs();
				}
				if(file.exists()){
					file.delete();
				}
				FileOutputStream fos = new FileOutputStream(file);
				InputStream raw_data = context.getResources().openRawResource(
						R.raw.icon_app);
				byte[] buf = new byte[1024];
				int len;
				file.createNewFile();
				// Copies the raw resource in 1024-byte chunks until read returns -1.
				while ((len = raw_data.read(buf)) != -1) {
					fos.write(buf, 0, len);
				}
				raw_data.close();
				fos.flush();
				fos.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Runs even when the copy failed; a decrypt or JSON error is only printed and leaves
			// the keys as they were.
			try {
				String keysInfo = EncryptUtils.decryptFile(file.getAbsolutePath());
				JSONObject json = new JSONObject(keysInfo);

				key = json.optString("key");
				secret = json.optString("secret");
				qrKey = json.optString("qrkey");
				sendId = json.optString("sendid");

			} catch (Exception e) {
				e.printStackTrace();
			}
			// The temporary copy is deleted whether or not decryption and parsing succeeded.
			file.delete();
		}
	}

	public String getKey() {
		return key;
	}

	public String getSecret() {
		return secret;
	}

	public String getQrKey() {
		return qrKey;
	}

	public String getSendId() {
		return sendId;
	}

	public boolean isLoaded() {

		// loaded only becomes true after a successful parse, so until then every call asks
		// PurchaseManager again.
		synchronized (instance) {
			if (!loaded) {
				loaded = parseProductInfo(PurchaseManager.getProductKeyInfo());
			}
			return loaded;
		}
	}

	private boolean parseProductInfo(String productInfo) {
		Logger.debug("ProductInfoManager", "getProductKeyInfo is "
				+ (TextUtils.isEmpty(productInfo) ? "empty" : "present"));
		// Empty or null input, or malformed JSON, returns false and leaves the fields unchanged.
		if (!TextUtils.isEmpty(productInfo)) {
			try {
				JSONObject json = new JSONObject(productInfo);
				// Missing string entries become empty strings; a missing OpenScheduleOnOff becomes
				// 0.
				toHelpEmail = json.optString("toHelpEmail");
				deskAccount = json.optString("deskAccount");
				deskPassword = json.optString("deskPassword");
				deskChatUrl = json.optString("deskChatUrl");
				deskDomain = json.optString("deskDomain");
				registerUrl = json.optString("registerUrl");
				newRegisterUrl = json.optString("newregisterUrl");
				buyCameraUrl = json.optString("buyCameraUrl");
				facebookId = json.optString("Facebook_ID");
				facebookName = json.optString("Facebook_Name");
				youtubeId = json.optString("Youtube_ID");
				youtubeSecret = json.optString("Youtube_Secret");
				flurryKey = json.optString("Flurry_Key");
				modelId = json.optString("Model_ID");
				openScheduleOnOff = json.optInt("OpenScheduleOnOff");
				playRoute = json.optInt("play_route", 1);
				return true;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	public String getDeskAccount() {
		return deskAccount;
	}

	public String getDeskPassword() {
		return deskPassword;
	}

	public String getToHelpEmail() {
		return toHelpEmail;
	}

	public String getDeskDomain() {
		return deskDomain;
	}

	public String getRegisterUrl() {
		return registerUrl;
	}

	public String getBuyCameraUrl() {
		return buyCameraUrl;
	}

	public String getYoutubeId() {
		return youtubeId;
	}

	public String getYoutubeSecret() {
		return youtubeSecret;
	}

	public void setYoutubeId(String youtubeId) {
		this.youtubeId = youtubeId;
	}

	public void setYoutubeSecret(String youtubeSecret) {
		this.youtubeSecret = youtubeSecret;
	}

	public String getYoutubeCallbackUrl() {
		// Only the Pro and Stg environments, with AppConfig.useYoutubeCallback set, get a server
		// callback address; every other case returns the localhost address.
		switch (ServerConfig.getEnv()) {
		case Pro:
			if (AppConfig.useYoutubeCallback) {
				return "https://iapi.camhub.example/api/v1/share/youtubeCallback";
			} else {
				return "http://localhost";
			}
		case Stg:
			if (AppConfig.useYoutubeCallback) {
				return "http://iapi.stg.camhub.example/api/v1/share/youtubeCallback";
			} else {
				return "http://localhost";
			}
		default:
			return "http://localhost";
		}
	}

	public String getFlurryKey() {
		return flurryKey;
	}
	public int getOpenScheduleOnOff(){
		return openScheduleOnOff;	
	}
}
