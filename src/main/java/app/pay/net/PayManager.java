/*
 * Drives a checkout through two server requests and the Alipay SDK, with all state kept in one
 * shared instance. queryPaymentChannel posts device and token data, then picks the service whose
 * serviceNo is "migu" and the payment channel whose channelNo is "alipay". When both are found,
 * requestPayCode posts an order request that reads the fields the query stored. OrderCallback
 * takes the returned order string and calls payWithOrderString. That method runs PayTask on a
 * worker thread and sends the result to the handler, which reports it to the listener held in
 * GlobalConfig.config.
 */
package app.pay.net;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.RequiresApi;

import app.hope.HopeClient;
import app.bean.PayState;
import app.sdk.hope.callback.PayListener;
import app.util.GlobalConfig;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.alipay.sdk.app.PayTask;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class PayManager {
	/**
	 * Overwritten by each entry point. Callbacks use it for runOnUiThread and toasts, and
	 * PayThread passes it to PayTask when it runs.
	 */
	public Activity activity;
	private String tokenId;
	private Long deviceId;
	private String deviceSn;
	private PayState payState;
	/**
	 * Zero means not found. Neither queryPaymentChannel nor requestPayCode resets these ids, so
	 * values found by an earlier query stay in place.
	 */
	private Long serviceId = 0L;
	private Long channelId = 0L;
	/**
	 * Written on the pay thread and read back immediately to build the handler message.
	 */
	private Map<String, String> payResult;
	private ProgressBar progressBar;

	public static PayManager getInstance() {
		return ManagerHolder.instance;
	}

	public void payWithOrderString(Activity activity, String orderString, PayListener listener) {
		this.activity = activity;
		// The listener is stored before the empty check. An empty order string therefore still
		// replaces the listener, but starts nothing and triggers no callback.
		GlobalConfig.config = listener;
		if (TextUtils.isEmpty(orderString))
			return;
		// payV2 blocks until the payment UI finishes, so it runs on its own thread rather than the
		// caller's.
		Thread payThread = new PayThread(orderString);
		payThread.start();
	}

	public void queryPaymentChannel(Activity activity, String tokenId, Long deviceId, String deviceSn, ProgressBar progressBar, PayListener listener) {
		this.tokenId = tokenId;
		this.deviceId = deviceId;
		this.deviceSn = deviceSn;
		this.activity = activity;
		// A fresh PayState for each query; it is filled only by the "weixin" branch of
		// OrderCallback.
		payState = new PayState();
		this.progressBar = progressBar;
		if (progressBar != null) {
			progressBar.setVisibility(View.VISIBLE);
		}
		OkHttpClient client = HttpManager.getInstance().getClient();
		JsonObject json = new JsonObject();
		json.addProperty("deviceId", deviceId);
		json.addProperty("tokenId", tokenId);
		String url = HopeClient.baseUrl + "/hopeApi/pay/paymentChannel";
		Request request = new Request.Builder()
				.url(url)
				.post(RequestBodies.toFormBody(json))
				.build();
		// OkHttp delivers callbacks on a worker thread, so toasts and progress bar changes are
		// posted with runOnUiThread.
		client.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, final IOException e) {
				PayManager.this.activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Appending "" turns a null exception message into the text "null".
						Toast.makeText(PayManager.this.activity, e.getMessage() + "", Toast.LENGTH_SHORT).show();
						if (getProgressBar(PayManager.this) != null) {
							getProgressBar(PayManager.this).setVisibility(View.GONE);
						}
					}
				});
			}

			@RequiresApi(api = Build.VERSION_CODES.N)
			@Override
			public void onResponse(Call call, final Response response) throws IOException {
				// Only exactly 200 is parsed; any other status, including other 2xx codes, shows
				// the HTTP reason phrase.
				if (response.code() == 200) {
					String result = response.body().string();
					JsonParser parser = new JsonParser();
					final JsonObject jsonObject = parser.parse(result).getAsJsonObject();
					// Only a body code of 100000 proceeds. Any other code shows the body's message
					// field.
					if (jsonObject.get("code").getAsInt() == 100000) {
						JsonObject data = jsonObject.get("object").getAsJsonObject();
						JsonArray serviceArray = data.get("service").getAsJsonArray();
						// If several entries match, the last one wins. For example, two "migu"
						// entries with serviceId 3 and 7 leave 7.
						for (int i = 0; i < serviceArray.size(); i++) {
							JsonObject obj = serviceArray.get(i).getAsJsonObject();
							if (obj != null && obj.get("serviceNo").getAsString().equals("migu")) {
								setServiceId(PayManager.this, obj.get("serviceId").getAsLong());
							}
						}
						JsonArray jsonArray = data.get("payment").getAsJsonArray();
						for (int j = 0; j < jsonArray.size(); j++) {
							JsonObject paymentObj = jsonArray.get(j).getAsJsonObject();
							if (paymentObj != null && paymentObj.get("channelNo").getAsString().equals("alipay")) {
								setChannelId(PayManager.this, paymentObj.get("channelId").getAsLong());
							}
						}
						// Example: service 7 found but no "alipay" channel leaves channelId at 0
						// (unless an earlier query set it), so no order is requested.
						if (getServiceId(PayManager.this) != 0L && getChannelId(PayManager.this) != 0L) {
							// Passing "alipay" as the channel name routes OrderCallback to the
							// branch that starts the SDK payment.
							requestPayCode(getChannelId(PayManager.this), "alipay", listener);
						}
					} else {
						PayManager.this.activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(PayManager.this.activity, jsonObject.get("message").getAsString() + "", Toast.LENGTH_SHORT).show();
								if (getProgressBar(PayManager.this) != null) {
									getProgressBar(PayManager.this).setVisibility(View.GONE);
								}
							}
						});
					}
				} else {
					PayManager.this.activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(PayManager.this.activity, response.message() + "", Toast.LENGTH_SHORT).show();
							if (getProgressBar(PayManager.this) != null) {
								getProgressBar(PayManager.this).setVisibility(View.GONE);
							}
						}
					});
				}
			}
		});
	}

	/**
	 * Must follow queryPaymentChannel, which sets deviceId, deviceSn, tokenId and serviceId. The
	 * channelId parameter shadows the field.
	 */
	public void requestPayCode(Long channelId, String channelNo, PayListener listener) {
		OkHttpClient client = HttpManager.getInstance().getClient();
		JsonObject json = new JsonObject();
		json.addProperty("deviceId", deviceId);
		json.addProperty("deviceSN", deviceSn);
		json.addProperty("tokenId", tokenId);
		json.addProperty("serviceId", serviceId);
		json.addProperty("channelId", channelId);
		json.addProperty("renewalMethod", 2);
		String url = HopeClient.baseUrl + "/hopeApi/order/generateCode";
		Request request = new Request.Builder()
				.url(url)
				.post(RequestBodies.toFormBody(json))
				.build();
		client.newCall(request).enqueue(new OrderCallback(this, channelNo, listener));
	}

	/**
	 * Holds the manager and the channel name; the channel name decides how orderInfo is read.
	 */
	public class OrderCallback implements Callback {
		public final PayManager manager;
		public final String channel;
		public final PayListener listener;

		public OrderCallback(PayManager manager, String channel, PayListener listener) {
			this.manager = manager;
			this.channel = channel;
			this.listener = listener;
		}

		@Override
		public void onFailure(Call call, final IOException e) {
			manager.activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (getProgressBar(manager) != null) {
						getProgressBar(manager).setVisibility(View.GONE);
					}
				}
			});
		}

		@Override
		public void onResponse(Call call, final Response response) throws IOException {
			// On any 200 response the bar is hidden before parsing, so it is hidden whether or not
			// the body code is 100000.
			if (response.code() == 200) {
				manager.activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (getProgressBar(manager) != null) {
							getProgressBar(manager).setVisibility(View.GONE);
						}
					}
				});
				String result = response.body().string();
				JsonParser parser = new JsonParser();
				final JsonObject jsonObject = parser.parse(result).getAsJsonObject();
				if (jsonObject.get("code").getAsInt() == 100000) {
					JsonObject orderInfo = jsonObject.get("object").getAsJsonObject().get("orderInfo").getAsJsonObject();
					if (channel.equals("alipay")) {
						// The orderInfo "request" string is the order string passed unchanged to
						// PayTask.payV2.
						final String request = orderInfo.get("request").getAsString();
						manager.activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								PayManager.getInstance().payWithOrderString(manager.activity, request, listener);
							}
						});
					} else if (channel.equals("weixin")) {
						// Copies each orderInfo field into the manager's PayState from the latest
						// query.
						getPayState(manager).setPartnerId(orderInfo.get("partnerid").getAsString());
						getPayState(manager).setPrepayId(orderInfo.get("prepayid").getAsString());
						getPayState(manager).setNonceStr(orderInfo.get("noncestr").getAsString());
						getPayState(manager).setTimestamp(orderInfo.get("timestamp").getAsString());
						getPayState(manager).setSign(orderInfo.get("sign").getAsString());
						getPayState(manager).setAppId(orderInfo.get("appid").getAsString());
						manager.activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
							}
						});
					}
				} else {
					manager.activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (getProgressBar(manager) != null) {
								getProgressBar(manager).setVisibility(View.GONE);
							}
						}
					});
				}
			} else {
				manager.activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (getProgressBar(manager) != null) {
							getProgressBar(manager).setVisibility(View.GONE);
						}
					}
				});
			}
		}
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that creates the singleton. The
	 * first getInstance call must therefore come from a looper thread, normally the main thread,
	 * where results are then delivered.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1: {
					Map<String, String> resultMap = (Map<String, String>) msg.obj;
					String resultStatus = resultMap.get("resultStatus");
					// TextUtils.equals tolerates a null status. "9000" maps to onSuccess, "8000"
					// to onConfirm, "6001" to onCancel, and anything else, including a missing
					// status, to onFailure.
					if (TextUtils.equals(resultStatus, "9000")) {
						GlobalConfig.config.onSuccess("success");
					} else if (TextUtils.equals(resultStatus, "8000")) {
						GlobalConfig.config.onConfirm("confirm");
					} else if (TextUtils.equals(resultStatus, "6001")) {
						GlobalConfig.config.onCancel("cancel");
					} else {
						GlobalConfig.config.onFailure("failure");
					}
					break;
				}
			}
		}
	};

	/**
	 * Reads the outer activity field when it runs, not when it is created.
	 */
	public class PayThread extends Thread {
		private String orderString;

		private PayThread(String orderString) {
			this.orderString = orderString;
		}

		@Override
		public void run() {
			PayTask task = new PayTask(activity);
			setPayResult(PayManager.this, task.payV2(orderString, true));
			Message msg = new Message();
			msg.what = 1;
			msg.obj = getPayResult(PayManager.this);
			getHandler(PayManager.this).sendMessage(msg);
		}
	}

	/**
	 * Static accessors let the callbacks and inner classes reach the manager's private fields;
	 * each setter returns the value it assigned.
	 */
	public static ProgressBar getProgressBar(PayManager payManager) {
		return payManager.progressBar;
	}

	public static Long setServiceId(PayManager payManager, Long serviceId) {
		return payManager.serviceId = serviceId;
	}

	public static Long getServiceId(PayManager payManager) {
		return payManager.serviceId;
	}

	public static Long setChannelId(PayManager payManager, Long channelId) {
		return payManager.channelId = channelId;
	}

	public static Long getChannelId(PayManager payManager) {
		return payManager.channelId;
	}

	public static PayState getPayState(PayManager payManager) {
		return payManager.payState;
	}

	public static Map setPayResult(PayManager payManager, Map payResult) {
		return payManager.payResult = payResult;
	}

	public static Map getPayResult(PayManager payManager) {
		return payManager.payResult;
	}

	public static Handler getHandler(PayManager payManager) {
		return payManager.handler;
	}

	/**
	 * Created on first access to instance, which also creates the handler on that thread.
	 */
	public static class ManagerHolder {
		public static PayManager instance = new PayManager();
	}
}
