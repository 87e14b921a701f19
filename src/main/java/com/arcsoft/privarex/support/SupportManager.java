/*
 * Talks to a remote JSON REST support API with Basic authentication: it lists support-center
 * topics and their articles, finds or creates a customer by email, and files an email case with an
 * optional image attachment. Each public method first calls loadConfig, which fills the shared
 * static credentials, sender address and base URL from ProductInfo, then builds its URL on that
 * base. GETs go through doRequest and POSTs through doPostRequest, and both return an empty string
 * on any failure, which callers treat as no result. submitCase sends the customer's link, which
 * findOrCreateCustomer sets, so the customer is looked up before a case is filed.
 */
package com.arcsoft.privarex.support;

import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.arcsoft.privarex.ProductInfo;
import com.arcsoft.privarex.utils.TrustAllManager;
import com.arcsoft.common.BitmapLoader;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.TrustManager;

import org.json.JSONArray;
import org.json.JSONObject;

public class SupportManager {
	private static final String TAG = "SupportManager";
	/**
	 * Credentials, sender and base URL are shared by all calls and overwritten by loadConfig;
	 * until it succeeds they keep their initial values.
	 */
	private static String apiUser = "";
	private static String apiPassword = "";
	private static String fromEmail;
	private static String baseUrl = "";
	static TrustManager[] trustManagers = new TrustAllManager[] { new TrustAllManager() };
	/**
	 * Built once when the class loads and shared by all callers.
	 */
	static HostnameVerifier hostnameVerifier = new TrustAllHostnameVerifier();

	/**
	 * Called at the start of each public method so that values loaded after an earlier call are
	 * picked up; while ProductInfo is not loaded, the fields keep whatever they held before.
	 */
	private static void loadConfig() {
		ProductInfo pd = ProductInfo.getInstance();
		if (pd.isLoaded()) {
			apiUser = pd.getDeskAccount();
			apiPassword = pd.getDeskPassword();
			fromEmail = pd.getToHelpEmail();
			baseUrl = pd.getDeskDomain();
		}
	}

	/**
	 * Returns the topics flagged in_support_center sorted by ascending position, an empty list if
	 * none qualify, or null when the reply is empty or its top level cannot be parsed, for example
	 * when there is no _embedded object.
	 */
	public static ArrayList<Topic> getTopics() {
		ArrayList<Topic> topics = null;
		loadConfig();
		String url = baseUrl + "/api/v2/topics";
		String topicStr = doRequest(url);
		if (!TextUtils.isEmpty(topicStr)) {
			try {
				topics = new ArrayList<Topic>();
				JSONObject topicsJsonObject = new JSONObject(topicStr);
				// The page counters are only logged; this method reads just the single page the
				// server returns.
				int entries = topicsJsonObject.optInt("total_entries");
				int page = topicsJsonObject.optInt("page");
				Log.d(TAG, String.format("Topic total entries=[%s], page=[%s]", entries, page));
				JSONObject embedded = topicsJsonObject.optJSONObject("_embedded");
				JSONArray topicsEntries = embedded.optJSONArray("entries");
				for (int i = 0; i < topicsEntries.length(); i++) {
					// A failure on one item, such as a missing or non-integer position that makes
					// getInt throw, drops just that topic.
					try {
						JSONObject topicItem = topicsEntries.getJSONObject(i);

						Topic topic = new Topic();
						topic.setName(topicItem.optString("name"));
						// Keeps the raw _links JSON text; getArticles parses it later to find the
						// articles href.
						topic.setLinks(topicItem.optString("_links"));
						topic.setInSupportCenter(topicItem.optBoolean("in_support_center"));
						topic.setPosition(topicItem.getInt("position"));
						if (topic.isInSupportCenter()) {
							topics.add(topic);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// Example: topics at positions 3, 1 and 2 come out in the order 1, 2, 3.
				Collections.sort(topics, new TopicPositionComparator());
			} catch (Exception e) {
				e.printStackTrace();
				topics = null;
			}
		}
		return topics;
	}

	/**
	 * Follows the topic's articles link and returns the articles flagged in_support_center,
	 * ordered by position. Returns null if the topic is null, its links lack articles.href, the
	 * reply is empty, or the reply cannot be parsed.
	 */
	public static ArrayList<HelpArticle> getArticles(Topic topic) {
		ArrayList<HelpArticle> articles = null;
		try {
			loadConfig();
			String linkStr = topic.getLinks();
			JSONObject linkObj = new JSONObject(linkStr);
			JSONObject articlesObj = linkObj.getJSONObject("articles");
			String url = articlesObj.getString("href");
			// The href is joined to baseUrl as a path.
			String articleStr = doRequest(baseUrl + url);
			if (!TextUtils.isEmpty(articleStr)) {
				articles = new ArrayList<HelpArticle>();
				JSONObject articlesJsonObject = new JSONObject(articleStr);
				int entries = articlesJsonObject.optInt("total_entries");
				int page = articlesJsonObject.optInt("page");
				Log.d(TAG, String.format("Artical total entries=[%s], page=[%s]", entries, page));
				JSONObject embedded = articlesJsonObject.optJSONObject("_embedded");
				JSONArray articleEntries = embedded.optJSONArray("entries");
				for (int i = 0; i < articleEntries.length(); i++) {
					try {
						JSONObject articleItem = articleEntries.getJSONObject(i);

						HelpArticle article = new HelpArticle();
						article.setTitle(articleItem.optString("subject"));
						article.setContent(articleItem.optString("body"));
						// in_support_center is stored as the pinned flag, and only pinned articles
						// are kept.
						article.setPinned(articleItem.optBoolean("in_support_center"));
						article.setOrder(articleItem.getInt("position"));
						if (article.isPinned()) {
							articles.add(article);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				Collections.sort(articles, new ArticleOrderComparator());
			}
		} catch (Exception e) {
			e.printStackTrace();
			articles = null;
		}
		return articles;
	}

	/**
	 * Posts an inbound email case and, if the group has attachments, uploads the first one to the
	 * new case. Returns true as soon as the case POST gives a non-empty body, even if a later step
	 * fails. Every exception is swallowed, so an empty body ends the call with false.
	 */
	public static boolean submitCase(AttachmentGroup ag, Customer cu,
			String toEmail, int groupid) {
		boolean result = false;
		loadConfig();
		String url = baseUrl + "/api/v2/cases";

		try {
			// 准备paload
			JSONObject link = new JSONObject();
			// Uses the link set by findOrCreateCustomer to tie the case to that customer.
			link.put("href", cu.getLink());
			link.put("class", "customer");
			JSONObject links = new JSONObject();
			links.put("customer", link);

			String from  = fromEmail;
			JSONObject message = new JSONObject();
			message.put("direction", "in");
			message.put("from", from);
			message.put("to", toEmail);
			message.put("subject", ag.getTitle());
			message.put("body", ag.getSummary());

			JSONObject json = new JSONObject();
			json.put("type", "email");
			json.put("subject", ag.getTitle());
			json.put("_links", links);
			json.put("message", message);

			String body = doPostRequest(url, json.toString());
			if (!TextUtils.isEmpty(body)) {
				result = true;
			}
			// With an empty body this throws, and the catch below ends the call with result false.
			// A reply without subject or _links.self.href also skips the attachment upload.
			JSONObject caseObject = new JSONObject(body);
			caseObject.getString("subject");
			JSONObject caselinks = caseObject.getJSONObject("_links");
			JSONObject caseself = caselinks.getJSONObject("self");
			// selfHref is the case path; its attachments endpoint is built on it.
			String selfHref = caseself.getString("href");

			// 发送附件
			List<ImageAttachment> attu = ag.getAttachments();
			if (attu != null && attu.size() > 0) {
				// Only the first attachment is uploaded; any others are not sent.
				ImageAttachment attachment = attu.get(0);
				url = baseUrl + selfHref + "/attachments";
				json = new JSONObject();
				json.put("file_name", attachment.getCaption());
				json.put("content_type", attachment.getDescription());
				// The description serves as the MIME type: image/png, in any letter case, picks
				// PNG encoding, and every other value is encoded as JPEG.
				Bitmap.CompressFormat cf = Bitmap.CompressFormat.JPEG;
				if ("image/png".equalsIgnoreCase(attachment.getDescription())) {
					cf = Bitmap.CompressFormat.PNG;
				}
				String bs64 = BitmapLoader.toBase64(
						attachment.getBitmap(), cf);
				json.put("content", bs64);
				// The attachment reply is not checked, so it does not change the returned result.
				body = doPostRequest(url, json.toString());
			}
		} catch (Exception e) {
		}

		return result;
	}

	/**
	 * Searches customers by email and returns a new Customer built from the server's record,
	 * creating that record when the search finds none. Returns null when the search reply is empty
	 * or when a parse step outside the per-email loops throws.
	 */
	public static Customer findOrCreateCustomer(Customer cu) {
		Customer cus = null;
		// 第一步，查询客户
		loadConfig();
		String q = "?email=" + Uri.encode(cu.getEmail());
		String url = baseUrl + "/api/v2/customers/search" + q;
		String userStr = doRequest(url);
		if (!TextUtils.isEmpty(userStr)) {
			try {
				JSONObject userJsonObject = new JSONObject(userStr);
				int entries = userJsonObject.optInt("total_entries");
				int page = userJsonObject.optInt("page");
				Log.d(TAG, String.format("Topic total entries=[%s], page=[%s]", entries, page));
				JSONObject embedded = userJsonObject.optJSONObject("_embedded");
				JSONArray userEntries = embedded.optJSONArray("entries");
				// One hit: its names and self link are taken as they are. The email is set only if
				// one of its addresses matches the query ignoring case; otherwise it stays null.
				if (userEntries.length() == 1) {
					cus = new Customer();
					JSONObject userItem = userEntries.getJSONObject(0);
					cus.setFirstName(userItem.optString("first_name"));
					cus.setLastName(userItem.optString("last_name"));
					JSONObject links = userItem.getJSONObject("_links");
					JSONObject self = links.getJSONObject("self");
					cus.setLink(self.getString("href"));
					JSONArray emails = userItem.optJSONArray("emails");

					for (int i = 0; i < emails.length(); i++) {
						try {
							JSONObject emailItem = emails.getJSONObject(i);
							if (cu.getEmail().equalsIgnoreCase(
									emailItem.getString("value"))) {
								cus.setEmail(emailItem.getString("value"));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} else if (userEntries.length() > 1) {

					JSONObject truser = null;
					// Several hits: the loop keeps overwriting truser, so the last entry with a
					// matching address wins.
					for (int i = 0; i < userEntries.length(); i++) {
						try {
							JSONObject userItem = userEntries.getJSONObject(i);
							JSONArray emails = userItem.optJSONArray("emails");
							for (int j = 0; j < emails.length(); j++) {
								try {
									JSONObject eml = emails.getJSONObject(j);
									if (cu.getEmail().equalsIgnoreCase(
											eml.getString("value"))) {
										truser = userItem;
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					if (truser != null) {
						cus = new Customer();
						cus.setFirstName(truser.optString("first_name"));
						cus.setLastName(truser.optString("last_name"));
						JSONArray eml = truser.optJSONArray("emails");
						// Here the email is the record's first address, which need not be the one
						// that matched.
						JSONObject em = eml.getJSONObject(0);
						cus.setEmail(em.getString("value"));
						JSONObject links = truser.getJSONObject("_links");
						JSONObject self = links.getJSONObject("self");
						cus.setLink(self.getString("href"));
					}
				} else {
					// ceate customer
					url = baseUrl + "/api/v2/customers";
					JSONObject email = new JSONObject();
					email.put("type", "home");
					email.put("value", cu.getEmail());
					JSONArray emailArray = new JSONArray();
					emailArray.put(email);
					JSONObject c = new JSONObject();
					c.put("first_name", cu.getFirstName());
					c.put("last_name", cu.getLastName());
					c.put("emails", emailArray);
					userStr = doPostRequest(url, c.toString());
					JSONObject truser = new JSONObject(userStr);
					cus = new Customer();
					cus.setFirstName(truser.optString("first_name"));
					cus.setLastName(truser.optString("last_name"));
					JSONObject linksobj = truser.getJSONObject("_links");
					JSONObject self = linksobj.getJSONObject("self");
					cus.setLink(self.getString("href"));
					JSONArray emails = truser.optJSONArray("emails");
					for (int i = 0; i < emails.length(); i++) {
						try {
							JSONObject eml = emails.getJSONObject(i);
							if (cu.getEmail().equalsIgnoreCase(
									eml.getString("value"))) {
								cus.setEmail(eml.getString("value"));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				cus = null;
			}
		}
		return cus;
	}

	/**
	 * GETs the URL with the shared Basic credentials and returns the body with each line ended by
	 * a newline. Returns an empty string on any exception, including an error status that makes
	 * getInputStream throw.
	 */
	private static String doRequest(String urlString) {
		String resultStr = "";
		HttpURLConnection conn = null;
		InputStreamReader inputReader = null;
		Log.i(TAG, "do request for: " + urlString);
		try {
			URL url = new URL(urlString);
			Log.i(TAG, "open connection");

			// The scheme check only picks the cast; openConnection already returns an HTTPS
			// connection for https URLs.
			if (!TextUtils.isEmpty(urlString) && urlString.startsWith("https")) {
				conn = (HttpsURLConnection) url.openConnection();
			} else {
				conn = (HttpURLConnection) url.openConnection();
			}

			conn.setConnectTimeout(30000); // 30 seconds
			conn.setReadTimeout(30000);

			// Add HTTP headers
			conn.setRequestProperty("X-Requested-With", "Curl");
			// Example: user u and password p give u:p, sent as Basic dTpw. NO_WRAP stops Base64
			// from adding a newline that would break the header.
			String userpass = String.format("%s:%s", apiUser, apiPassword);
			conn.setRequestProperty("Authorization", "Basic "
					+ new String(Base64.encode(userpass.getBytes(),
							Base64.NO_WRAP)));
			conn.setRequestProperty("Content-Type", "application/json");
			conn.setRequestProperty("Accept", "application/json");
			// getInputStream sends the request, so every header must be set before this line.
			inputReader = new InputStreamReader(conn.getInputStream());

			BufferedReader reader = new BufferedReader(inputReader);
			String line = "";
			while ((line = reader.readLine()) != null) {
				resultStr += line + "\n";
			}
			Log.i(TAG, "result: " + resultStr);
			if (conn != null) {
				conn.disconnect();
			}

			if (inputReader != null) {
				inputReader.close();
			}
		} catch (Exception e) {
			try {
				// Reading the response code for the log can throw as well, so it has its own
				// nested catch.
				try {
					if (conn != null) {
						Log.e(TAG,
								String.format(
										"doRequest exception: ResponseCode=[%s], ResponseMsg=[%s]",
										conn.getResponseCode(),
										conn.getResponseMessage()));
					} else {
						Log.e(TAG,
								"doRequest exception: can not get the respose code and msg");
					}
				} catch (Exception e2) {
					Log.e("SupportManager",
							"doRequest exception when try to get response code: "
									+ e.getMessage());
					e.printStackTrace();
				}
				e.printStackTrace();
			} catch (Exception e3) {
				Log.e(TAG, "doRequest occur unknown exception: "
						+ e3.getMessage());
				e3.printStackTrace();
			}
		} finally {
			Log.i(TAG, "end request for: " + urlString);
		}
		return resultStr;
	}

	/**
	 * POSTs the JSON body with the same headers and timeouts as doRequest. Returns the reply only
	 * for status 200 or 201; any other status, or any exception, gives an empty string.
	 */
	private static String doPostRequest(String urlString, String body) {
		String result = "";
		Log.i(TAG, "do post request for: " + urlString);
		HttpURLConnection conn = null;
		try {
			URL url = new URL(urlString);
			Log.i(TAG, "open connection");

			if (!TextUtils.isEmpty(urlString) && urlString.startsWith("https")) {
				conn = (HttpsURLConnection) url.openConnection();
			} else {
				conn = (HttpURLConnection) url.openConnection();
			}

			conn.setConnectTimeout(30000); // 30 seconds
			conn.setReadTimeout(30000);

			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setUseCaches(false);

			// Add HTTP headers
			conn.setRequestMethod("POST");
			conn.setRequestProperty("X-Requested-With", "Curl");
			String userpass = String.format("%s:%s", apiUser, apiPassword);
			conn.setRequestProperty("Authorization", "Basic "
					+ new String(Base64.encode(userpass.getBytes(),
							Base64.NO_WRAP)));
			conn.setRequestProperty("Content-Type", "application/json");
			conn.setRequestProperty("Accept", "application/json");

			OutputStream oStream = conn.getOutputStream();
			// getResponseCode below completes the request, so all writes to the body must come
			// before it.
			oStream.write(body.getBytes());

			int rsponseCode = conn.getResponseCode();
			// 201 covers creation replies, such as a new case or customer.
			if ((HttpURLConnection.HTTP_OK == rsponseCode)
					|| (201 == rsponseCode)) {
				StringBuffer sb = new StringBuffer();
				BufferedReader rd = new BufferedReader(new InputStreamReader(
						conn.getInputStream(), "UTF-8"));
				String readLine;
				while (((readLine = rd.readLine()) != null)) {
					sb.append(readLine).append("\n");
				}
				rd.close();
				result = sb.toString();
				return result;
			} else {
				Log.i(TAG, "doPostRequest error response code: " + rsponseCode);
				return result;
			}
		} catch (Exception e) {
			try {
				try {
					if (conn != null) {
						Log.e(TAG,
								String.format(
										"doPostRequest exception: ResponseCode=[%s], ResponseMsg=[%s]",
										conn.getResponseCode(),
										conn.getResponseMessage()));
					} else {
						Log.e(TAG,
								"doPostRequest exception: can not get the respose code and msg");
					}
				} catch (Exception e2) {
					Log.e(TAG,
							"doPostRequest exception when try to get response code: "
									+ e.getMessage());
					e.printStackTrace();
				}
				e.printStackTrace();
			} catch (Exception e3) {
				Log.e(TAG, "doPostRequest occur unknown exception: "
						+ e3.getMessage());
				e3.printStackTrace();
			}
		} finally {
			Log.i(TAG, "end request for: " + urlString);
		}
		return result;
	}
}
