package com.velbelix.dreamprediction.okhttpNextworking;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ApiCall {

    /**
     * GET with the same connect and read timeout in seconds. Returns the body of any response;
     * a failed connection or a timeout throws IOException.
     */
    public static String GET_TimeOut(String url, int seconds) throws IOException {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(seconds, TimeUnit.SECONDS)
                .readTimeout(seconds, TimeUnit.SECONDS)
                .build();
        Request request = new Request.Builder().url(url).build();
        Response response = client.newCall(request).execute();
        return response.body().string();
    }
}
