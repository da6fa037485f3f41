/*
 * Builds an OkHttp form body for a menu request. The five arguments are joined into a query-style
 * string, Base64-encoded and sent as the single form field named params.
 */
package com.velbelix.dreamprediction.okhttpNextworking;

import android.util.Log;

import net.iharder.Base64;
import okhttp3.FormBody;
import okhttp3.RequestBody;

public class RequestBuilder {

    public static RequestBody getMenuMain(String request, String mode, String filter, int page, String user_id) {
        String strParam = "request=" + request + "&mode=" + mode + "&filter=" + filter+ "&page=" + page+ "&user_id=" + user_id;
        String strBase64 = Base64.encodeBytes(strParam.getBytes());
        Log.e("strBase64", strBase64);
        RequestBody requestBody = new FormBody.Builder().add("params", strBase64).build();
        return requestBody;
    }
}
