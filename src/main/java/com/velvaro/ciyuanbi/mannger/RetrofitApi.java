package com.velvaro.ciyuanbi.mannger;

import android.content.Context;

import com.velvaro.ciyuanbi.R;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The one Retrofit client of the app. The server's address is the resource base_url; the current
 * token goes with every request in the "token" header, once there is one.
 */
public class RetrofitApi {
    private static String baseUrl;
    private static String token;
    private static HttpMannger requestInterface;

    /**
     * Reads the server's address; the Application calls it before any screen.
     */
    public static void init(Context context) {
        baseUrl = context.getString(R.string.base_url);
        requestInterface = null;
    }

    public static HttpMannger getRequestInterface() {
        if (requestInterface == null) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(new Interceptor() {
                        @Override
                        public Response intercept(Chain chain) throws IOException {
                            Request request = chain.request();
                            if (token != null) {
                                request = request.newBuilder().header("token", token).build();
                            }
                            return chain.proceed(request);
                        }
                    })
                    .build();
            requestInterface = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(HttpMannger.class);
        }
        return requestInterface;
    }

    public static String getToken() {
        return token;
    }

    public static void setToken(String token) {
        RetrofitApi.token = token;
    }
}
