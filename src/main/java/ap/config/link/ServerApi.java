/*
 * Exchanges encrypted queries with a remote lookup service over HTTP GET. buildEncodedQuery fills
 * MAC, service key and time into a form-style string and passes it to encodeParam for AES
 * encryption and Base64. queryServer sends that text as the aplink query parameter, reads the
 * whole body and hands it to decodeResponse, which undoes the Base64 and AES steps.
 */
package ap.config.link;

import android.util.Base64;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

public class ServerApi {
    public static final String ENCODED_KEY = "<SERVICE_KEY>";

    public static final String SERVER_URL = "https://devicefind.example";

    private static final String APLINK_KEY = "aplink";

    /**
     * Undoes encodeParam: Base64-decode, AES-decrypt, strip trailing zero bytes, then read as
     * UTF-8; returns null when decryption yields null.
     */
    public static String decodeResponse(String encodedResponse) {
        byte[] response = Base64.decode(encodedResponse, Base64.DEFAULT);
        if (response == null) {
            return null;
        }
        byte[] decodedResponse = AesUtil.decrypt(response);
        if (decodedResponse == null) {
            return null;
        }

        decodedResponse = AesUtil.trimTrailingZeros(decodedResponse);

        String responseContent = null;
        try {
            responseContent = new String(decodedResponse, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return responseContent;
    }

    /**
     * Encrypts content's bytes in the platform default charset; the Base64 DEFAULT flag may add
     * line breaks, which queryServer URL-encodes.
     */
    public static String encodeParam(String content) {
        byte[] contentBytes = content.getBytes();
        if (contentBytes == null) {
            return null;
        }
        byte[] encodedContent = AesUtil.encrypt(contentBytes);
        if (encodedContent == null) {
            return null;
        }
        return Base64.encodeToString(encodedContent, Base64.DEFAULT);
    }

    /**
     * Returns the decoded reply, or null when the body is empty or an IOException occurs.
     */
    public static String queryServer(String queryContent) {
        String feedback = null;

        try {
            // 拼接常规参数
            String urlPara = SERVER_URL
                    + "?"
                    + APLINK_KEY
                    + "="
                    + URLEncoder.encode(queryContent, "utf-8");
            Log.i("httpGet", "urlPara=" + urlPara);

            // 创建连接
            URL url = new URL(urlPara);
            URLConnection connection = url.openConnection();
            connection.setRequestProperty("accept", "text/plain;charset=utf-8");
            connection.setRequestProperty("user-agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1;SV1)");
            connection.connect();

            // 读取响应
            BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream(), "utf-8"));
            String line;
            StringBuffer result = new StringBuffer();
            // readLine drops line terminators, so a Base64 body spread over several lines is
            // rejoined into one string.
            while ((line = in.readLine()) != null) {
                result.append(line);
            }
            in.close();

            feedback = result.toString();

            if (feedback == null || feedback.equals("")) {
                return null;
            }

            return decodeResponse(feedback);

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Any null argument gives null; e.g. mac AA, key k, time 1 yield MAC=AA&ServKey=k&Time=1
     * before encryption.
     */
    public static String buildEncodedQuery(String mac, String serKey, String time) {
        if (mac==null || serKey==null || time==null) return null;
        
        String param = "MAC=%MAC%&ServKey=%ServKey%&Time=%Time%";
        param = param.replace("%MAC%", mac).replace("%ServKey%", serKey).replace("%Time%", time);

        return encodeParam(param);
    }

}
