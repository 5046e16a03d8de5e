/*
 * Builds a signed request description for the HTTP library: the path in api, an optional data
 * payload, and a sign with its timestamp. Both constructors assign their fields first and then
 * call createSign. The signature therefore covers data as it stood at construction, and changing
 * data afterwards updates neither sign nor timestamp. getApi returns the path marked by @ApiPath.
 */
package com.elravo.api.http;

import app.util.Md5Util;
import com.google.gson.Gson;
import com.hjq.http.annotation.ApiPath;
import com.hjq.http.config.ApiRequest;

public class DataApi implements ApiRequest {

    @ApiPath
    private String api;
    private Object data;
    private String sign;
    private long timestamp;
    private final String id = "666";
    private final String v = "1.0";

    public DataApi(String api) {
        this.api = api;
        createSign();
    }

    public DataApi(String api, Object data) {
        this.api = api;
        this.data = data;
        createSign();
    }

    /**
     * Concatenates, in a fixed order: the secret; "data" plus the JSON of data (left out when data
     * is null); "id" plus id; "timestamp" plus the current milliseconds; "v" plus v; and the
     * secret again. It then hex-encodes the MD5 of the whole string.
     */
    private void createSign() {
        StringBuilder signStr = new StringBuilder("YOUR_APP_SECRET");

        String dataJson = "";
        if (data != null) {
            dataJson = "data" + new Gson().toJson(data);
            // Turns each backslash-slash pair in the JSON into a plain slash; four backslashes in
            // the regex literal match one real backslash.
            dataJson = dataJson.replaceAll("\\\\/", "/");
        }

        // 保证时间戳一致
        timestamp = System.currentTimeMillis();

        String idJson = "id" + id;
        String timestampJson = "timestamp" + timestamp;
        String vJson = "v" + v;
        String appSecret = "YOUR_APP_SECRET";

        signStr.append(dataJson).append(idJson).append(timestampJson).append(vJson).append(appSecret);

        sign = Md5Util.md5Hex(signStr.toString());
    }

    @Override
    public String getApi() {
        return api;
    }
}
