/*
 * Talks to the face-recognition REST service under the client server's /algCloud/services path.
 * Each public call first reads a cached access token from the GeneralInfo preference store,
 * requesting and saving a new one from /authorize only when the cached value is empty, then sends
 * the token, user id and person id as HTTP headers. Reads go through HttpURLConnection in
 * doGetRequest, token requests through doPostRequest, confirm and delete through Apache
 * HttpClient, and image upload through HttpsImageDownloader. Network failures are logged and
 * surface as null, false or an empty string rather than as exceptions.
 */
package com.arcsoft.privarex.account;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.arcsoft.privarex.ServerConfig;
import com.arcsoft.privarex.data.FaceFeature;
import com.arcsoft.privarex.data.NamedFlags;
import com.arcsoft.privarex.utils.HttpUtils;
import com.arcsoft.privarex.utils.HttpsImageDownloader;
import com.arcsoft.privarex.utils.PreferenceStore;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FaceCloudManager {

	/**
	 * Header names used by every request; postRequestWithFids also copies these keys into its JSON
	 * body.
	 */
	private static final String APP_HEADER_USER = "userid";
	private static final String APP_HEADER_PERSON = "personid";
	private static final String APP_HEADER_TOKEN = "accessToken";

	/**
	 * Returns null when the response body is empty or is not a JSON object; otherwise returns a
	 * FaceFeature whose missing counters default to 0 and whose improve value defaults to -1.
	 */
	static public FaceFeature getFaceInfo(Context context, String uuid, String personId) {
		String authcode = null;
		authcode = loadAccessToken(context);
		// An empty string from loadAccessToken means no cached token, so a fresh one is fetched
		// and stored before the request.
		if (TextUtils.isEmpty(authcode)) {
			authcode = requestAccessToken(context);
			saveAccessToken(context, authcode);
		}
		Map<String, String> headers = new HashMap<String, String>();
		headers.put(APP_HEADER_TOKEN, authcode);
		headers.put(APP_HEADER_USER, uuid);
		headers.put(APP_HEADER_PERSON, personId);

		String res = doGetRequest(getServiceUrl() + "/facerecognize/personinfo",
				headers);
		if (!TextUtils.isEmpty(res)) {
			try {
				FaceFeature featureInfo = new FaceFeature();
				JSONObject jsonObj = new JSONObject(res);
				featureInfo.setCount(jsonObj.optLong("count"));
				featureInfo.setPersonId(personId);
				featureInfo.setRegisterCount(jsonObj.optInt("registerCount"));
				featureInfo.setUpdateCount(jsonObj.optInt("updateCount"));
				featureInfo.setImprove(jsonObj.optInt("improve", -1));
				Log.d("algCloudManager",
						String.format("Topic total face=[%s], register=[%s], update=[%s]",
								jsonObj.optInt("count"), jsonObj.optInt("registerCount"), jsonObj.optInt("updateCount")));
				// A missing features array leaves the FaceFeature with no features; an entry that
				// fails to parse is skipped and the loop continues with the next index.
				JSONArray jsonArray = jsonObj.optJSONArray("features");
				if (jsonArray != null) {
					for (int i = 0; i < jsonArray.length(); i++) {
						try {
							JSONObject object = jsonArray.getJSONObject(i);
							NamedFlags feature = new NamedFlags();
							feature.setName(object.optString("fid"));
							feature.setFlags(object.optInt("flag"));
							featureInfo.addFeature(feature);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				return featureInfo;
			} catch (Exception ex) {
				ex.printStackTrace();
				return null;
			}
		} else {
			return null;
		}
	}

	/**
	 * Sends the image file with the fid as an extra header; the boolean comes straight from
	 * uploadFile.
	 */
	static public boolean addFaceImage(Context context, String uuid, String personId, String fid,
			String imagePath) {
		String authcode = loadAccessToken(context);
		if (TextUtils.isEmpty(authcode)) {
			authcode = requestAccessToken(context);
			saveAccessToken(context, authcode);
		}

		Map<String, String> headers = new HashMap<String, String>();
		headers.put(APP_HEADER_TOKEN, authcode);
		headers.put(APP_HEADER_USER, uuid);
		headers.put(APP_HEADER_PERSON, personId);
		headers.put("fid", fid);
		boolean result = uploadFile(headers, imagePath);
		return result;
	}

	static public boolean deleteFeatures(Context context, List<String> fids,
			String uuid, String personId) {
		// An empty or null list counts as success, and no token lookup or network call is made.
		if (fids == null || fids.size() == 0) {
			return true;
		}
		String authcode = loadAccessToken(context);
		if (TextUtils.isEmpty(authcode)) {
			authcode = requestAccessToken(context);
			saveAccessToken(context, authcode);
		}

		// Joins the ids with commas into one path segment, e.g. ["a","b","c"] becomes "a,b,c",
		// giving .../deletefeatures/a,b,c.
		String fidList = "";
		for (int i = 0, len = fids.size(); i < len; ++i) {
			String fid = fids.get(i);
			if (i != len - 1)
				fidList += fid + ",";
			else
				fidList += fid;
		}

		Map<String, String> headers = new HashMap<String, String>();
		headers.put(APP_HEADER_TOKEN, authcode);
		headers.put(APP_HEADER_USER, uuid);
		headers.put(APP_HEADER_PERSON, personId);

		String res = doDeleteRequest(getServiceUrl() + "/facerecognize/deletefeatures/"
				+ fidList, headers);
		Log.d("algCloudManager", String.format("DeleteFaces result =[%s]", res));
		if (!TextUtils.isEmpty(res)) {
			try {
				JSONObject jsonObj = new JSONObject(res);
				// optInt yields 0 when algcErr is absent, so a JSON body without that field is
				// also treated as success; an empty or non-JSON body gives false.
				if (jsonObj.optInt("algcErr") == 0) {
					return true;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * Uses the same empty-list shortcut and algcErr check as deleteFeatures, but the ids travel as
	 * a JSON array in a POST body instead of in the URL.
	 */
	static public boolean confirmFeatures(Context context, List<String> fids,
			String uuid, String personId) {
		if (fids == null || fids.size() == 0) {
			return true;
		}
		String authcode = loadAccessToken(context);
		if (TextUtils.isEmpty(authcode)) {
			authcode = requestAccessToken(context);
			saveAccessToken(context, authcode);
		}

		Map<String, String> headers = new HashMap<String, String>();
		headers.put(APP_HEADER_TOKEN, authcode);
		headers.put(APP_HEADER_USER, uuid);
		headers.put(APP_HEADER_PERSON, personId);

		String res = postRequestWithFids(getServiceUrl()
				+ "/facerecognize/confirmfeatures", headers, fids);
		Log.d("algCloudManager",
				String.format("confirmFeatures result =[%s]", res));
		if (!TextUtils.isEmpty(res)) {
			try {
				JSONObject jsonObj = new JSONObject(res);
				if (jsonObj.optInt("algcErr") == 0) {
					return true;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * Posts the app id, secret and scope FR to /authorize and returns the accessToken field, which
	 * optString turns into an empty string when absent. Any failure, including an empty response,
	 * returns null, and callers store whatever this returns.
	 */
	static private String requestAccessToken(Context context) {
		try {
			JSONObject data = new JSONObject();
			data.put("appID", "YOUR_APP_ID");
			data.put("appSecret", "YOUR_APP_SECRET");
			data.put("scope", "FR");
			String result = doPostRequest(getServiceUrl() + "/authorize",
					data.toString());
			if (!TextUtils.isEmpty(result)) {
				try {
					JSONObject jsonObj = new JSONObject(result);
					String token = jsonObj.optString("accessToken");
					// The token itself is masked in the log.
					Log.d("algCloudManager",
							String.format("algCloud Token =[%s]", "***"));
					return token;
				} catch (Exception ex) {
					ex.printStackTrace();
					return null;
				}
			} else {
				return null;
			}
		} catch (Exception ex) {
			return null;
		}
	}

	/**
	 * Writes to the same store and key that loadAccessToken reads back.
	 */
	public static void saveAccessToken(Context context, final String token) {
		PreferenceStore store = PreferenceStore.open(context,
				"GeneralInfo");
		store.putString("com.talmera.aws.algcloudtoken", token);
		store.commit();
	}

	public static String loadAccessToken(Context context) {
		PreferenceStore store = PreferenceStore.open(context,
				"GeneralInfo");
		// Defaults to "" so callers can test for a missing token with TextUtils.isEmpty.
		return store.getString("com.talmera.aws.algcloudtoken", "");

	}

	/**
	 * Every endpoint here is built on this base, so changing the client server in ServerConfig
	 * moves all calls.
	 */
	static private String getServiceUrl() {
		return ServerConfig.getClientServer() + "/algCloud/services";
	}

	/**
	 * Returns the whole body with a newline after each line, or "" when the request fails before
	 * anything is read; lines read before a mid-stream failure stay in the result.
	 */
	static private String doGetRequest(String url, Map<String, String> headers) {
		Log.i("algCloudManager", "do request for: " + url);
		String result = "";
		int responseCode = 0;
		HttpURLConnection httpConn = null;
		InputStreamReader inputStream = null;
		try {
			URL remoteUrl = new URL(url);
			Log.i("algCloudManager", "open connection");
			// Only URLs that begin with lowercase "https" take the HttpsURLConnection path with
			// HttpUtils.configureSsl; anything else is opened as plain HTTP.
			if (TextUtils.isEmpty(url)|| !url.startsWith("https")) {
				httpConn = (HttpURLConnection)remoteUrl.openConnection();
			} else {
				httpConn = (HttpsURLConnection) remoteUrl.openConnection();
				HttpUtils.configureSsl((HttpsURLConnection) httpConn);
			}
			
			// Both timeouts are 30 seconds; the caller's headers are set after the JSON defaults,
			// so a Content-Type or Accept entry in the map would replace them.
			httpConn.setConnectTimeout(30000);
			httpConn.setReadTimeout(30000);
			httpConn.setRequestProperty("Content-Type", "application/json");
			httpConn.setRequestProperty("Accept", "application/json");

			// Add request headers
			for (Map.Entry<String, String> entry : headers.entrySet()) {
				httpConn.setRequestProperty(entry.getKey(),
						entry.getValue());
			}

			inputStream = new InputStreamReader(httpConn.getInputStream());
			BufferedReader bufferedReader = new BufferedReader(inputStream);
			String readLine = "";
			while ((readLine = bufferedReader.readLine()) != null) {
				result += readLine + "\n";
			}
			Log.i("algCloudManager", "result: " + result);
			if (httpConn != null) {
				httpConn.disconnect();
			}
			if (inputStream != null) {
				inputStream.close();
			}
		} catch (Exception e) {
			// On failure the response code and message are read back only for the log; a failure
			// while reading them is logged too, so no exception leaves the method.
			try {
				try {
					if (httpConn != null) {
						responseCode = httpConn.getResponseCode();
						Log.e("algCloudManager",
								String.format(
										"doRequest exception: ResponseCode=[%s], ResponseMsg=[%s]",
										responseCode,
										httpConn.getResponseMessage()));
					} else {
						Log.e("algCloudManager",
								"doRequest exception: can not get the respose code and msg");
					}
				} catch (Exception ex) {
					Log.e("algCloudManager",
							"doRequest exception when try to get response code: "
									+ e.getMessage());
					e.printStackTrace();
				}
				e.printStackTrace();
			} catch (Exception err) {
				Log.e("algCloudManager",
						"doRequest occur unknown exception: " + err.getMessage());
				err.printStackTrace();
			}
		} finally {
			Log.i("algCloudManager", "end request for: " + url);
		}
		return result;
	}

	/**
	 * Writes postData as the body and returns the response only for status 200 or 201, each line
	 * followed by a newline; any other status or any exception yields "".
	 */
	static private String doPostRequest(String urlString, String postData) {
		Log.i("algCloudManager", "do post request for: " + urlString);
		String result = "";
		int responseCode = 0;
		HttpURLConnection httpConn = null;
		try {
			URL url = new URL(urlString);
			Log.i("algCloudManager", "open connection");
			if (TextUtils.isEmpty(urlString) || !urlString.startsWith("https")) {
				httpConn = (HttpURLConnection) url.openConnection();
			} else {
				httpConn = (HttpsURLConnection) url.openConnection();
				HttpUtils.configureSsl((HttpsURLConnection) httpConn);
			}
			httpConn.setConnectTimeout(30000);
			httpConn.setReadTimeout(30000);
			httpConn.setDoOutput(true);
			httpConn.setDoInput(true);
			httpConn.setUseCaches(false);
			httpConn.setRequestMethod("POST");
			httpConn.setRequestProperty("Content-Type", "application/json");
			httpConn.setRequestProperty("Accept", "application/json");

			OutputStream out = httpConn.getOutputStream();
			// getBytes uses the platform default charset, while the response is decoded as UTF-8.
			out.write(postData.getBytes());

			// Reading the response code sends the request, so it must come after the body is
			// written.
			responseCode = httpConn.getResponseCode();
			if (HttpURLConnection.HTTP_OK == responseCode
					|| HttpURLConnection.HTTP_CREATED == responseCode) {
				StringBuffer strBuf = new StringBuffer();
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(
								httpConn.getInputStream(), "UTF-8"));
				String line = null;
				while ((line = reader.readLine()) != null) {
					strBuf.append(line).append("\n");
				}
				reader.close();
				return strBuf.toString();
			} else {
				Log.i("algCloudManager",
						"doPostRequest error response code: " + responseCode);
			}
		} catch (Exception e) {
			try {
				try {
					if (httpConn != null) {
						responseCode = httpConn.getResponseCode();
						Log.e("algCloudManager",
								String.format(
										"doPostRequest exception: ResponseCode=[%s], ResponseMsg=[%s]",
										responseCode,
										httpConn.getResponseMessage()));
					} else {
						Log.e("algCloudManager",
								"doPostRequest exception: can not get the respose code and msg");
					}
				} catch (Exception ex) {
					Log.e("algCloudManager",
							"doPostRequest exception when try to get response code: "
									+ e.getMessage());
					e.printStackTrace();
				}
				e.printStackTrace();
			} catch (Exception err) {
				Log.e("algCloudManager",
						"doPostRequest occur unknown exception: "
								+ err.getMessage());
				err.printStackTrace();
			}
		} finally {
			Log.i("algCloudManager", "end request for: " + urlString);
		}
		return result;
	}

	/**
	 * The boolean comes from HttpsImageDownloader.download(), given the faceimage endpoint, the
	 * file's absolute path and the headers, including the fid added by addFaceImage.
	 */
	private static boolean uploadFile(Map<String, String> headers,
			String localFilePath) {
		File file = new File(localFilePath);
		String url = getServiceUrl() + "/facerecognize/faceimage";

		HttpsImageDownloader downloader = new HttpsImageDownloader(url,
				file.getAbsolutePath(), headers);
		return downloader.download();
	}

	/**
	 * Headers are set on the request and also copied into the JSON body; the token is then removed
	 * from the body and the ids added, so the body becomes {"userid":..., "personid":...,
	 * "fids":[...]} while the token travels only as a header.
	 */
	static private String postRequestWithFids(String url,
			Map<String, String> headers, List<String> fids) {
		Log.i("algCloudManager", "do request for: " + url);
		HttpPost httppost = new HttpPost(url);
		JSONObject data = new JSONObject();
		// Add request headers
		if (headers != null) {
			for (Map.Entry<String, String> entry : headers.entrySet()) {
				httppost.setHeader(entry.getKey(), entry.getValue());
				try {
					data.putOpt(String.valueOf(entry.getKey()),
							String.valueOf(entry.getValue()));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		try {
			data.remove(APP_HEADER_TOKEN);
			data.putOpt("fids", new JSONArray(fids));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		String result = "";
		DefaultHttpClient httpclient = HttpUtils.createHttpClient();
		try {
			httppost.addHeader("Content-Type", "application/json");
			StringEntity stringEntity = new StringEntity(data.toString(),
					"UTF-8");
			httppost.setEntity(stringEntity);

			HttpResponse response = httpclient.execute(httppost);
			HttpEntity en = response.getEntity();
			result = readStream(en.getContent());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Abort and shutdown run after both success and failure, releasing the connection once
		// readStream has consumed the body.
		httppost.abort();
		httpclient.getConnectionManager().shutdown();
		return result;
	}

	/**
	 * Sends every entry of the header map on a DELETE and returns the body text, or "" when
	 * execution fails.
	 */
	static private String doDeleteRequest(String url, Map<String, String> headers) {
		Log.i("algCloudManager", "do request for: " + url);
		HttpDelete httppost = new HttpDelete(url);
		// Add request headers
		if (headers != null) {
			for (Map.Entry<String, String> entry : headers.entrySet()) {
				httppost.setHeader(entry.getKey(), entry.getValue());
			}
		}
		String result = "";
		DefaultHttpClient httpclient = HttpUtils.createHttpClient();
		try {
			HttpResponse response = httpclient.execute(httppost);
			HttpEntity en = response.getEntity();
			result = readStream(en.getContent());
		} catch (Exception e) {
			e.printStackTrace();
		}
		httppost.abort();
		httpclient.getConnectionManager().shutdown();
		return result;
	}

	/**
	 * Appends a newline after every line, so a non-empty result always ends in "\n"; the stream is
	 * closed even if reading fails, and a read error returns what was read so far.
	 */
	private static String readStream(InputStream is) {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		try {
			String line = null;
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}
}
