/*
 * Holds the member's login state in one shared instance and calls the account endpoints over HTTP.
 * On a success code, login and joinMember do four things in order: they store the returned token,
 * derive tokenMd5 and sessionKey from it, start the long connection through MinaTcpManager and set
 * loggedIn. Only then do they report back. logout sends sessionKey, drops the long connection and
 * clears the fields once the server answers or the call fails. Replies reach ResultCallback on
 * OkHttp's background thread.
 */
package app.hope;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.MalformedURLException;

import app.sdk.hope.callback.ResultCallback;
import app.pay.net.HttpManager;
import app.pay.net.RequestBodies;
import app.sdk.hope.net.crypto.PasswordCipher;
import app.util.Base64Codec;
import app.util.Md5Util;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class AccountManager {
	private static String logTag = "HopeLoginBusiness";
	private String token = "";
	private String tokenMd5 = "";
	private String sessionKey = "";
	private long memberId = 0L;
	private boolean loggedIn = false;


	private AccountManager() {
	}


	public static AccountManager getInstance() {
		return AccountManager.AccountHolder.getInstance();
	}

	/**
	 * Clears the token values but not loggedIn, which both logout paths set to false themselves.
	 */
	private void resetFields() {
		this.token = "";
		this.tokenMd5 = "";
		this.sessionKey = "";
		this.memberId = 0L;
	}


	/**
	 * Only an HTTP status of exactly 200 is parsed here, so a 201 goes to onError with the status
	 * message. login and joinMember instead accept any 2xx through isSuccessful.
	 */
	public void sendVerificationCode(final String mobile, final ResultCallback callback) {
		OkHttpClient client = HttpManager.getInstance().getClient();
		String url = HopeClient.baseUrl + "/hopeApi/code/send";
		Request request = (new Request.Builder()).url(url).post(RequestBodies.buildMultipartBody(mobile)).build();
		client.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				callback.onError(e.toString());
			}


			@Override
			public void onResponse(Call call, Response response) throws IOException {
				if (response.code() == 200) {
					String result = response.body().string();
					JsonParser j = new JsonParser();
					JsonObject json = j.parse(result).getAsJsonObject();
					// A code of 100000 sends the raw body to onSuccess, and any other code sends
					// the same raw body to onError.
					if (json.get("code").getAsInt() == 100000) {
						json.get("object").getAsString();
						callback.onSuccess(result);
					} else {
						callback.onError(result);
					}
				} else {
					callback.onError(response.message());
				}

			}
		});
	}

	public String getSessionKey() {
		return this.sessionKey;
	}


	public boolean isLoggedIn() {
		return this.loggedIn;
	}


	public void login(String loginAccount, String loginPassword, final ResultCallback callback) {
		OkHttpClient client = HttpManager.getInstance().getClient();
		JsonObject json = new JsonObject();
		json.addProperty("loginAccount", loginAccount);
		json.addProperty("loginPasswd", PasswordCipher.encrypt(loginPassword));
		String url = HopeClient.baseUrl + "/hopeApi/member/login";
		Request request = (new Request.Builder()).url(url).post(RequestBodies.buildAltFormBody(json.toString())).build();
		client.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				callback.onError(e.toString());
			}


			@Override
			public void onResponse(Call call, Response response) {
				try {
					if (response.isSuccessful()) {
						String result = response.body().string();

						JsonParser j = new JsonParser();
						JsonObject json = j.parse(result).getAsJsonObject();
						if (json.get("code").getAsInt() == 100000) {
							// tokenMd5 is the MD5 hex of the token, and sessionKey is the Base64
							// of its bytes in the platform charset. The long connection logs in
							// with tokenMd5 and memberId, and logout later sends sessionKey.
							token = json.getAsJsonObject("object").get("tokenId").getAsString();
							tokenMd5 = Md5Util.md5Hex(token);
							sessionKey = new String(Base64Codec.encode(token.getBytes()));
							memberId = json.getAsJsonObject("object").get("memberId").getAsLong();
							MinaTcpManager.getInstance().login(tokenMd5, memberId);
							// loggedIn is set before onSuccess, so the callback already sees
							// isLoggedIn as true.
							loggedIn = true;
							callback.onSuccess(result);
						} else {
							callback.onError(result);
						}
					} else {
						callback.onError(response.message());
					}
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e) {
					// Other failures reach onError, such as a missing code, object, tokenId or
					// memberId field, or a body that is not a JSON object.
					e.printStackTrace();
					callback.onError(e.toString());
				}

			}
		});
	}

	public void logout(final ResultCallback callback) {
		OkHttpClient httpClient = HttpManager.getInstance().getClient();
		String url = HopeClient.baseUrl + "/hopeApi/member/logout";
		// The sessionKey is wrapped in double quotes, so a key of abc is sent as the JSON string
		// "abc".
		Request request = (new Request.Builder()).url(url).post(RequestBodies.buildAltFormBody("\"" + this.sessionKey + "\"")).build();
		// Both paths call the caller's callback before clearing state, so during it getSessionKey
		// still returns the old key and isLoggedIn still returns true. onResponse reports success
		// for any HTTP status.
		Callback onLogoutCallback = new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				callback.onError(e.toString());
				AccountManager.this.resetFields();
				AccountManager.this.loggedIn = false;
			}


			@Override
			public void onResponse(Call call, Response response) throws IOException {
				callback.onSuccess(response.body().string());
				AccountManager.this.resetFields();
				AccountManager.this.loggedIn = false;
			}
		};
		httpClient.newCall(request).enqueue(onLogoutCallback);
		// The long connection is dropped as soon as the request is queued, without waiting for the
		// reply.
		MinaTcpManager.getInstance().disconnect();
	}

	/**
	 * After a success code this does the same as login, but the request carries userAccount and
	 * userId through toAltFormBody rather than a value from PasswordCipher.
	 */
	public void joinMember(String userId, String userAccount, final ResultCallback callback) {
		OkHttpClient client = HttpManager.getInstance().getClient();
		JsonObject json = new JsonObject();
		json.addProperty("userAccount", userAccount);
		json.addProperty("userId", userId);
		String url = HopeClient.baseUrl + "/hopeApi/member/joining";
		Request request = (new Request.Builder()).url(url).post(RequestBodies.toAltFormBody(json)).build();
		client.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				callback.onError(e.toString());
			}


			@Override
			public void onResponse(Call call, Response response) {
				try {
					if (response.isSuccessful()) {
						String result = response.body().string();


						JsonParser j = new JsonParser();
						JsonObject json = j.parse(result).getAsJsonObject();
						if (json.get("code").getAsInt() == 100000) {
							token = json.getAsJsonObject("object").get("tokenId").getAsString();
							tokenMd5 = Md5Util.md5Hex(token);
							sessionKey = new String(Base64Codec.encode(token.getBytes()));
							memberId = json.getAsJsonObject("object").get("memberId").getAsLong();
							String joinMember = "mToken: " + token + ";" + "tokenMD5: " + tokenMd5 + ";" + "device: " + memberId;
							MinaTcpManager.getInstance().login(tokenMd5, memberId);
							loggedIn = true;
							callback.onSuccess(result);
						} else {
							callback.onError(result);
						}
					} else {
						callback.onError(response.message());
					}
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
					callback.onError(e.toString());
				}
			}
		});
	}

	public void setLoggedIn(boolean loggedIn) {
		this.loggedIn = loggedIn;
	}

	/**
	 * A sessionKey set here is what the next logout sends.
	 */
	public void setSessionKey(String sessionKey) {
		this.sessionKey = sessionKey;
	}

	/**
	 * The instance is built when AccountHolder is first initialised, which happens on the first
	 * getInstance call.
	 */
	public static class AccountHolder {
		private static AccountManager instance = new AccountManager();

		public static AccountManager getInstance() {
			return instance;
		}
	}
}
