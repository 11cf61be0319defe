/*
 * Lazily builds one RetrofitService on the first getInstance call and returns that same object
 * afterwards. Every caller therefore shares one base URL, Gson converter, RxJava2 adapter and
 * OkHttp client.
 */
package com.sellelia.sleep.manage;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class HttpChannel {
    private static HttpChannel httpChannel;
    private RetrofitService retrofitService;

    public static HttpChannel getInstance() {
        if (httpChannel == null) {
            httpChannel = new HttpChannel();
        }
        return httpChannel;
    }

    private HttpChannel() {
        // Retrofit rejects a base URL that does not end in a slash; the default SERVER_URL ends in
        // one.
        retrofitService = new Retrofit.Builder()
                .baseUrl(Constant.SERVER_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(RXjavaRetrofitUtils.getOkHttpClient())
                .build()
                .create(RetrofitService.class);


    }

    public RetrofitService getRetrofitService() {
        return retrofitService;
    }

}
