/*
 * Static entry point for the SDK. init stores the application context and client credentials and
 * prepares the HTTP and long-connection managers, and setServer chooses the host that every
 * request URL starts with. The instance methods send generic JSON posts, file uploads and cloud
 * song lists over the shared OkHttp client. Listener, reconnect and message calls pass through to
 * MinaTcpManager, and purchases go to PayManager. Each HTTP method returns at once and reports
 * through its DataCallback on OkHttp's background thread.
 */
package app.hope;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import app.sdk.hope.callback.DataCallback;
import app.sdk.hope.callback.HopeListener;
import app.sdk.hope.callback.PayListener;
import app.pay.net.HttpManager;
import app.pay.net.PayManager;
import app.pay.net.RequestBodies;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HopeClient {
	
	private static Context appContext;
	
	public static String host = "api.service.example";
	public static int    port = 443;
	public static String socketHost = "api.service.example";
	public static int socketPort = 6666;
	
	/**
	 * baseUrl is computed once here from the defaults and again only in setServer, so assigning
	 * host or port directly does not change the URL that requests use.
	 */
	public static String baseUrl = "https://" + host + ":" + port;
	public static OkHttpClient okHttpClient;
	private static String logTag = AccountManager.class.getSimpleName();

	private HopeClient() {
		
	}
	
	public static Context getContext (){ 
		return appContext;
	}
	
	public static HopeClient getInstance() {
		
		return ClientHolder.getInstance();
	}
	
	public static class ClientHolder {
		
		private static HopeClient instance = new HopeClient();
		
		public static HopeClient getInstance() {
			return instance;
		}
	}
	
	/**
	 * 集成初始化
	 * @param context
	 * @param mClientId Client ID
	 * @param mSessionId Session ID
	 * @param mAppKey App Key
	 */
	public static void init(Context context, String mClientId, String mSessionId, String mAppKey) {
		// init must run before the other calls. The credentials are stored in static fields on
		// RequestBodies, HttpManager receives the context before getClient is called, and
		// MinaTcpManager needs the context to bind its service later.
		appContext = context;
		RequestBodies.clientId = mClientId;
		RequestBodies.sessionId = mSessionId;
		RequestBodies.appKey = mAppKey;
		
		HttpManager.setContext(context);
		MinaTcpManager.getInstance().init(context);

		okHttpClient=HttpManager.getInstance().getClient();
	}
	
	/**
	 * 设置服务器
	 * @param mHost
	 * @param mPort
	 */
	public static void setServer(String mHost, int mPort, String mSocketHost, int mSocketPort) {
		host = mHost;
		port = mPort;
		socketHost = mSocketHost;
		socketPort = mSocketPort;
		baseUrl = "https://" + host + ":" + port;
	}
	
	/**
	 * 是否开启Log日志
	 * @param isDebug
	 */
	public static void setDebug(boolean isDebug){
		HttpManager.setLoggingEnabled(isDebug);
	}
	
	public static void showToast(final String text) {
		// The toast is posted to the main looper so that it can be called from OkHttp callback
		// threads; getContext is null until init has run.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	/**
	 * 注册推送事件监听
	 * @param listener
	 */
	public void addListener(HopeListener listener){
		
		 MinaTcpManager.getInstance().addListener(listener);
	}
	
	public String getAccount(){
		
		// Returns the client ID passed to init.
		return RequestBodies.clientId;
	}
	
	/**
	 * 统一POST接口
	 * @param interfaceName
	 * @param jsonString
	 * @param dataCallback
	 */
	public void post2(String interfaceName, String jsonString, final DataCallback dataCallback){
		// interfaceName is appended to baseUrl as is, so it must start with a slash, as in
		// /hopeApi/member/login. onResponse passes the body on for every HTTP status, so error
		// replies also reach onSuccess.
		String url=baseUrl+interfaceName;
		
		OkHttpClient client = HttpManager.getInstance().getClient();
		Request request = (new Request.Builder()).url(url)
				.post(RequestBodies.buildAltFormBody(jsonString)).build();
		client.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				dataCallback.onError(e.toString());
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				dataCallback.onSuccess(response.body().string());
			}
		});
	}
	
	/**
	 * 文件上传
	 * @param interfaceName
	 * @param key
	 * @param file
	 * @param fileName
	 * @param fileType
	 * @param dataCallback
	 */
	public void upload(String interfaceName, String key, File file, String fileName, String fileType,final DataCallback dataCallback){
		// Sends the file through RequestBodies.createFileUpload under the given form key. As in
		// post2, any HTTP status ends in onSuccess with the body text.
		String url=baseUrl+interfaceName;
		
		OkHttpClient client = HttpManager.getInstance().getClient();
		Request request = (new Request.Builder()).url(url)
				.post(RequestBodies.createFileUpload(key, file, fileType, fileName)).build();
		client.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				dataCallback.onError(e.toString());
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				
					dataCallback.onSuccess(response.body().string());
			}
		});
	}
	
	/**
	 * 发起购买
	 * @param act
	 * @param interfaceId
	 * @param moduleId
	 * @param productId
	 * @param bar
	 * @param listener
	 */
	public void download(Activity act, String interfaceId, Long moduleId, String productId, ProgressBar bar,
			PayListener listener){
		// Only forwards its arguments to PayManager.queryPaymentChannel.
		PayManager.getInstance().queryPaymentChannel(act, interfaceId, moduleId, productId, bar, listener);
	}
	
	/**
	 * 注销推送事件监听
	 * @param listener
	 */
	public void removeListener(HopeListener listener){
		 MinaTcpManager.getInstance().removeListener(listener);
	}
	
	/**
	 * 设置长连接重连时间
	 * @param time
	 */
	public void setReconnectTime(long time){
		MinaTcpManager.getInstance().setReconnectTime(time);
	}
	
	/**
	 * 发送至服务器
	 * @param length
	 * @param content
	 */
	public void sendMessage(int length,String content){
		MinaTcpManager.getInstance().sendMessage(length, content);
	}

	/**
	 * The body is a map holding tokenId and list, handed to toAltFormBody as a map rather than as
	 * a JSON string.
	 */
	public void uploadCloudSongs(String path, List<JsonObject> list, String tokenId, DataCallback callback) {
		OkHttpClient client = HttpManager.getInstance().getClient();
		String url = HopeClient.baseUrl + path;
		Map<String,Object> params = new HashMap<>();

		params.put("tokenId",tokenId);
		params.put("list",list);
		Gson jsonWriter = new Gson();

		String uploadCloudSong = "uploadCloudSong: " + jsonWriter.toJson(params);
		// The list of JsonObject objects goes into the map unconverted, so RequestBodies must be able to
		// serialise them.
		Request request = (new Request.Builder()).url(url).post(RequestBodies.toAltFormBody(params)).build();
		client.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				callback.onError(e.toString());
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				callback.onSuccess(response.body().string());
			}
		});
	}

}
