/*
 * Offers a lazily created singleton whose getRetrofit builds a new Retrofit on each call,
 * configured like HttpChannel's, so callers can create service interfaces from it.
 */
package com.sellelia.sleep.manage;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitInstanceUtils {
    private static RetrofitInstanceUtils retrofitUtils = null;

    private RetrofitInstanceUtils() {

    }

    public static RetrofitInstanceUtils getInstance() {
        if (retrofitUtils == null) {
            synchronized (RetrofitInstanceUtils.class) {
                // Checking again inside the lock stops two threads that both passed the outer
                // check from each creating an instance.
                if (retrofitUtils == null)
                    retrofitUtils = new RetrofitInstanceUtils();
            }
        }
        return retrofitUtils;
    }

    public Retrofit getRetrofit() {
        return new Retrofit.Builder()
                .baseUrl(Constant.SERVER_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(RXjavaRetrofitUtils.getOkHttpClient())
                .build();
    }
}
