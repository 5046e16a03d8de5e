/*
 * Wraps a JSON payload in the signed envelope the server endpoints expect. Every body carries the
 * shared key, client id and session id, the version "1.0", a SignUtils signature over the payload
 * and those values, the payload itself, and its length. The static credentials are read each time
 * a body is built, so they must be assigned before any request. Bodies can be URL-encoded forms,
 * multipart bodies with text parts, or multipart file uploads.
 */
package app.pay.net;

import androidx.annotation.NonNull;

import app.hope.pay.net.sign.SignUtils;
import com.google.gson.Gson;

import java.io.File;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class RequestBodies {
	/**
	 * Public mutable statics; every builder reads the values current at call time.
	 */
	public static String appKey = "";
	public static String clientId = "";
	public static String sessionId = "";
	private static Gson gson = new Gson();

	private static String sign(String json) {
		// The version passed to the signature matches the "ver" field sent in every body.
		return SignUtils.createSign(json, appKey, clientId, sessionId, "1.0");
	}

	@NonNull
	public static RequestBody toFormBody(Object obj) {
		// Serializes any object, including a Gson JsonObject, to a JSON string before building the
		// form.
		return buildFormBody(gson.toJson(obj));
	}

	@NonNull
	public static RequestBody toAltFormBody(Object obj) {
		// Currently produces exactly the same fields as toFormBody.
		return buildAltFormBody(gson.toJson(obj));
	}

	@NonNull
	public static RequestBody buildFormBody(String jsonString) {
		// len is the payload's UTF-16 character count, not its byte count. For example, {"a":1}
		// gives "7".
		return new FormBody.Builder()
				.add("key", appKey)
				.add("cid", clientId)
				.add("sid", sessionId)
				.add("ver", "1.0")
				.add("des", sign(jsonString))
				.add("dat", jsonString)
				.add("len", String.valueOf(jsonString.length()))
				.build();
	}

	@NonNull
	public static RequestBody buildAltFormBody(String jsonString) {
		return new FormBody.Builder()
				.add("key", appKey)
				.add("cid", clientId)
				.add("sid", sessionId)
				.add("ver", "1.0")
				.add("des", sign(jsonString))
				.add("dat", jsonString)
				.add("len", String.valueOf(jsonString.length()))
				.build();
	}

	@NonNull
	public static MultipartBody buildMultipartBody(String jsonString) {
		// Builds each field as a text/plain part with its own Content-Disposition header instead
		// of using addFormDataPart.
		return new MultipartBody.Builder()
				.setType(MultipartBody.FORM)
				.addPart(partHeaders("key"), makeTextBody(appKey))
				.addPart(partHeaders("cid"), makeTextBody(clientId))
				.addPart(partHeaders("sid"), makeTextBody(sessionId))
				.addPart(partHeaders("ver"), makeTextBody("1.0"))
				.addPart(partHeaders("des"), makeTextBody(sign(jsonString)))
				.addPart(partHeaders("dat"), makeTextBody(jsonString))
				.addPart(partHeaders("len"), makeTextBody(String.valueOf(jsonString.length())))
				.build();
	}

	/**
	 * dat must already be a JSON string; it is signed as given. The file part comes first,
	 * followed by the same envelope fields as the form bodies.
	 */
	public static RequestBody createFileUpload(String dat, File file, String fileContentType, String fileLabelName) {
		RequestBody fileBody = RequestBody.create(MediaType.parse(fileContentType), file);
		RequestBody multipart = new MultipartBody.Builder()
				.setType(MultipartBody.FORM)
				.addFormDataPart(fileLabelName, file.getName(), fileBody)
				.addFormDataPart("key", appKey)
				.addFormDataPart("cid", clientId)
				.addFormDataPart("sid", sessionId)
				.addFormDataPart("ver", "1.0")
				.addFormDataPart("des", sign(dat))
				.addFormDataPart("dat", dat)
				.addFormDataPart("len", String.valueOf(dat.length()))
				.build();
		return multipart;
	}

	@NonNull
	private static RequestBody makeTextBody(String text) {
		return RequestBody.create(MediaType.parse("text/plain"), text);
	}

	private static Headers partHeaders(String label) {
		// Example: label key produces form-data; name="key".
		StringBuilder sb = new StringBuilder("form-data; name=");
		appendQuotedEscaped(sb, label);
		return Headers.of("Content-Disposition", sb.toString(),
				"Content-Transfer-Encoding", "binary");
	}

	// Wraps the label in quotes, percent-encoding line breaks and quote characters.
	private static StringBuilder appendQuotedEscaped(StringBuilder sb, String label) {
		// Example: label a"b becomes "a%22b", so the header value cannot be broken by a quote or
		// line break.
		sb.append('"');
		int len = label.length();
		for (int i = 0; i < len; i++) {
			char ch = label.charAt(i);
			if (ch == '\n')
				sb.append("%0A");
			else if (ch == '\r')
				sb.append("%0D");
			else if (ch == '"')
				sb.append("%22");
			else
				sb.append(ch);
		}
		sb.append('"');
		return sb;
	}
}
