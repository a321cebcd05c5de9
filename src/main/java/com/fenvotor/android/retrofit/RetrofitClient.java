package com.fenvotor.android.retrofit;

import com.google.gson.GsonBuilder;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds Retrofit for the Api interface with Gson and the app's OkHttp settings
 * (provideOkHttpClient in Modules.kt). getInstance and getInstanceSecond each keep one client and
 * build a new one when asked for a different base URL.
 */
public class RetrofitClient {

    private static RetrofitClient instance = null;
    private static RetrofitClient instanceSecond = null;

    private final String baseUrl;
    private final Api myApi;

    private RetrofitClient(String baseUrl) {
        this.baseUrl = baseUrl;
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().create()))
                .client(ModulesKt.provideOkHttpClient())
                .build();
        myApi = retrofit.create(Api.class);
    }

    public static synchronized RetrofitClient getInstance(String baseUrl) {
        if (instance == null || !instance.baseUrl.equals(baseUrl)) {
            instance = new RetrofitClient(baseUrl);
        }
        return instance;
    }

    /**
     * A second client, kept apart from the one getInstance returns.
     */
    public static synchronized RetrofitClient getInstanceSecond(String baseUrl) {
        if (instanceSecond == null || !instanceSecond.baseUrl.equals(baseUrl)) {
            instanceSecond = new RetrofitClient(baseUrl);
        }
        return instanceSecond;
    }

    public Api getMyApi() {
        return myApi;
    }
}
