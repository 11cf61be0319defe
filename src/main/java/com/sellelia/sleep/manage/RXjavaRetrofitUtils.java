package com.sellelia.sleep.manage;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class RXjavaRetrofitUtils {
    private static OkHttpClient okHttpClient;

    /**
     * One client for every Retrofit built in the app, so they share its connection pool.
     */
    public static synchronized OkHttpClient getOkHttpClient() {
        if (okHttpClient == null) {
            okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .build();
        }
        return okHttpClient;
    }
}
