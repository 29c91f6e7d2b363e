/*
 * Lazily builds one Retrofit on Constants.BASE_URL that decodes JSON with Gson and returns RxJava2
 * observables. Every caller shares it after the first call.
 */
package com.evnotro.kalimba.http;

import com.evnotro.kalimba.utils.Constants;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Holds the one Retrofit on Constants.BASE_URL, built on first use.
 */
public class RetrofitFactory {
    private static Retrofit retrofit;

    private RetrofitFactory() {
    }

    /**
     * The method is synchronized, so two threads calling first at the same time still build only
     * one instance. Every later call also takes the lock.
     */
    public static synchronized Retrofit getInstance() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(Constants.BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
