/*
 * Builds Retrofit service proxies that use the RxJava call adapter and the Gson converter against
 * the api_base_url string resource, and keeps the Authorization header value in private shared
 * preferences. createRxResource reads the stored token once and adds it to every request its proxy
 * sends, while createRxResourceWithoutAuth adds no header at all.
 */
package com.elnorio.retrofitUtil;

import android.content.Context;
import android.content.SharedPreferences;

import com.elnorio.R;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitUtil {
    private static final String PREFS = "Token_pref";
    private static final String KEY_TOKEN = "Authorization";

    public static <T> T createRxResource(Context context, Class<T> cls) {
        // The token is captured now, so a proxy built before saveAuthToken never sends the new
        // value and must be rebuilt.
        final String token = getBearerToken(context);
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(chain -> token == null ? chain.proceed(chain.request())
                        : chain.proceed(chain.request().newBuilder().header("Authorization", token).build()))
                .build();
        return build(context, client).create(cls);
    }

    public static <T> T createRxResourceWithoutAuth(Context context, Class<T> cls) {
        return build(context, new OkHttpClient()).create(cls);
    }

    private static Retrofit build(Context context, OkHttpClient client) {
        return new Retrofit.Builder()
                .baseUrl(context.getString(R.string.api_base_url))
                .client(client)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    /**
     * Stores the header value as received, and passing null removes the key, as
     * SharedPreferences.Editor.putString does.
     */
    public static void saveAuthToken(Context context, String authorizationHeader) {
        prefs(context).edit().putString(KEY_TOKEN, authorizationHeader).apply();
    }

    public static String getBearerToken(Context context) {
        return prefs(context).getString(KEY_TOKEN, null);
    }

    private static SharedPreferences prefs(Context context) {
        // The application context is used so the preferences lookup holds no reference to the
        // calling activity.
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
