/*
 * Builds Retrofit services whose OkHttp clients share this instance's cookie store. Each
 * createRetrofitService call makes a new client and a new Retrofit for the given base URL, with
 * Gson conversion and RxJava2 call adapters. It keeps the latest Retrofit in a field and returns
 * it.
 */
package route.genie.navigator.API;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Dispatcher;
import okhttp3.JavaNetCookieJar;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class LoadApi {

    private JavaNetCookieJar javaNetCookieJar;
    private Retrofit retrofit;
    /**
     * Accepts all cookies and backs the jar of every client this instance builds. Cookies set by
     * one service's responses are sent by any other service made here, within the usual cookie
     * domain rules.
     */
    private CookieManager cookieManager = new CookieManager();
    public LoadApi() {
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);
        javaNetCookieJar = new JavaNetCookieJar(cookieManager);
    }

    public Retrofit createRetrofitService(final String endPoint) {
        // Each client gets its own dispatcher that runs at most one request at a time, so calls
        // through one service queue one after another, while separate services do not wait on each
        // other.
        Dispatcher dispatcher = new Dispatcher();
        dispatcher.setMaxRequests(1);
        List<Protocol> protocols = new ArrayList<>();
        protocols.add(Protocol.HTTP_1_1);
        // Only HTTP/1.1 is offered. Each timeout is 60 seconds, and callTimeout caps the whole
        // call, retries included.
        OkHttpClient client = new OkHttpClient.Builder()
                .protocols(protocols)
                .cookieJar(javaNetCookieJar)
                .callTimeout(60, TimeUnit.SECONDS)
                .connectTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .dispatcher(dispatcher)
                .retryOnConnectionFailure(true)
                .build();


        // Only @Expose fields are read or written, so unannotated fields such as the int timers in
        // AppSettings are skipped. Dates use a numeric zone offset, for example
        // 2020-01-31T14:05:00+0000.
        Gson gson = new GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation()
                .setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
                .create();
        // Retrofit rejects a base URL whose path does not end in "/", so the endpoint string must
        // satisfy that or this throws.
        retrofit = new Retrofit.Builder()
                .baseUrl(endPoint)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(client)
                // Call callbacks on the main thread, as Retrofit's Android platform gives them.
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build();
        return retrofit;
    }

}
