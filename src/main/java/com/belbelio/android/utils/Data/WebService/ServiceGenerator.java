package com.belbelio.android.utils.Data.WebService;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit clients of the web services: JSON through Gson, dates in DATE_FORMAT, and the
 * device's auth string in the Authorization header of every request.
 */
public class ServiceGenerator {

    public static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";

    private static final long DEFAULT_TIMEOUT = 30L;

    /** Calls in flight; a finished call is dropped with its last reference. */
    private static final Set<Call<?>> calls = Collections.synchronizedSet(
            Collections.newSetFromMap(new WeakHashMap<Call<?>, Boolean>()));

    public static <S> S createService(Context context, String baseUrl, Class<S> serviceClass, String auth) {
        return createServiceTimeout(context, baseUrl, serviceClass, auth, DEFAULT_TIMEOUT);
    }

    /**
     * @param timeout seconds to connect, and to wait for each read and write
     */
    public static <S> S createServiceTimeout(Context context, String baseUrl, Class<S> serviceClass, String auth, long timeout) {
        OkHttpClient.Builder client = new OkHttpClient.Builder()
                .connectTimeout(timeout, TimeUnit.SECONDS)
                .readTimeout(timeout, TimeUnit.SECONDS)
                .writeTimeout(timeout, TimeUnit.SECONDS);
        if (auth != null) {
            client.addInterceptor(chain -> chain.proceed(
                    chain.request().newBuilder().header("Authorization", auth).build()));
        }

        Gson gson = new GsonBuilder().setDateFormat(DATE_FORMAT).create();

        return new Retrofit.Builder()
                .baseUrl(baseUrl.endsWith("/") ? baseUrl : baseUrl + "/")
                .client(client.build())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()
                .create(serviceClass);
    }

    public static void addCall(Call<?> call) {
        calls.add(call);
    }
}
