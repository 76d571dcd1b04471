/*
 * Builds one shared Retrofit instance for the API server, backed by an OkHttp client with a 10 MB
 * on-disk response cache and three interceptors. One interceptor shapes caching by network
 * availability, one attaches the authorization and client values, and one logs each request and
 * response. getInstance creates the instance lazily, and getApi turns a service interface into a
 * callable implementation. The token and signature are read from GUApp as each request is sent, so
 * a changed token applies to later calls without rebuilding the client.
 */
package org.yy.cast.base.api;

import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.concurrent.TimeUnit;

import org.yy.cast.GUApp;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import unnamed.LogUtil;
import unnamed.NetworkUtil;
import unnamed.ToastUtil;

public class ApiRetrofit {

    private static ApiRetrofit mApiRetrofit;
    private final Retrofit mRetrofit;
    private OkHttpClient mClient;

    /**
     * Times the round trip in wall-clock milliseconds; the response body is read fully into a
     * string so it can be logged.
     */
    private Interceptor mLogInterceptor = chain -> {
        Request request = chain.request();
        long t1 = System.currentTimeMillis();
        Response response = chain.proceed(chain.request());
        long t2 = System.currentTimeMillis();
        MediaType mediaType = response.body().contentType();
        String content = response.body().string();
        LogUtil.d("----------Request Start----------------");
        LogUtil.d("| " + request.toString());
        RequestBody requestBody = request.body();
        String body = null;
        // multipart bodies are left out of the log
        if (requestBody != null && !(requestBody instanceof MultipartBody)) {
            body = bodyToString(requestBody);
            try {
                body = URLDecoder.decode(body);
            } catch (IllegalArgumentException e) {
                // not URL-encoded; log the raw body as is
            }
        }
        LogUtil.d("| RequestBody " + (body != null ? body : ""));
        LogUtil.i("| Response:" + content);
        LogUtil.d("----------Request End:" + (t2 - t1) + "毫秒----------");
        // the body was consumed above, so it is rebuilt from the read content
        return response.newBuilder().body(ResponseBody.create(mediaType, content)).build();
    };

    /**
     * Rebuilds each request with an Authorization value of "Bearer " plus GUApp.userToken, a fixed
     * flavor and GUApp.signature, all read fresh per request.
     */
    private Interceptor mHeaderInterceptor = chain -> {
        Request.Builder requestBuilder = chain.request().newBuilder();
        requestBuilder.addHeader("Authorization", "Bearer " + GUApp.userToken);
        requestBuilder.addHeader("flavor", "xiaomi");
        requestBuilder.addHeader("signature", GUApp.signature);
        return chain.proceed(requestBuilder.build());
    };

    /**
     * Returns the empty string for a null body and a fixed placeholder text if writing the body
     * fails, so logging never throws from here.
     */
    private static String bodyToString(final RequestBody request) {
        try {
            final RequestBody copy = request;
            final Buffer buffer = new Buffer();
            if (copy != null)
                copy.writeTo(buffer);
            else
                return "";
            return buffer.readUtf8();
        } catch (final IOException e) {
            return "did not work";
        }
    }

    /**
     * Lazy double-checked creation: the instance is built on the first call.
     */
    public static ApiRetrofit getInstance() {
        if (mApiRetrofit == null) {
            synchronized (Object.class) {
                if (mApiRetrofit == null) {
                    mApiRetrofit = new ApiRetrofit();
                }
            }
        }
        return mApiRetrofit;
    }

    /**
     * Field initializers run before this body, including mCacheInterceptor, which is declared
     * further down. All three interceptors therefore exist when getClient is called here.
     */
    public ApiRetrofit() {
        mRetrofit = new Retrofit.Builder()
                .baseUrl(ApiConstant.BASE_SERVER_URL)
                .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().create()))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(getClient())
                .build();
    }

    public <T> T getApi(Class<T> cls) {
        return mRetrofit.create(cls);
    }

    public OkHttpClient getClient() {
        if (mClient == null) {
            // Connect, write and read timeouts of 10 each, in seconds as passed below.
            mClient = getClient(10, 10, 10);
        }
        return mClient;
    }

    private OkHttpClient getClient(long connectTimeout, long writeTimeout, long readTimeout) {
        // Cache files live in a "responses" folder under the app cache directory; 1024 * 1024 * 10
        // = 10485760 bytes.
        File cacheFile = new File(ToastUtil.getContext().getCacheDir(), "responses");
        Cache cache = new Cache(cacheFile, 1024 * 1024 * 10); //10Mb
        return new OkHttpClient.Builder()
                .addInterceptor(mCacheInterceptor)
                .addNetworkInterceptor(mCacheInterceptor)
                .addInterceptor(mHeaderInterceptor)
                .addInterceptor(mLogInterceptor)
                .cache(cache)
                .connectTimeout(connectTimeout, TimeUnit.SECONDS)
                .writeTimeout(writeTimeout, TimeUnit.SECONDS)
                .readTimeout(readTimeout, TimeUnit.SECONDS)
                .build();
    }

    /**
     * 网络env缓存拦截器
     */
    private Interceptor mCacheInterceptor = chain -> {
        CacheControl.Builder builder = new CacheControl.Builder();
        builder.maxAge(0, TimeUnit.SECONDS);
        builder.maxStale(365, TimeUnit.DAYS);
        CacheControl cacheControl = builder.build();
        Request request = chain.request();
        // Offline requests are rebuilt with the cache control built above so that they can be
        // served from the cache.
        if (!NetworkUtil.isNetworkAvailable()) {
            request = request.newBuilder().cacheControl(cacheControl).build();
        }
        Response response = chain.proceed(request);
        // Network availability is checked again after the call, and the response headers follow
        // this second result. Online gives max-age=0; offline allows stale entries for 60 * 60 *
        // 24 * 28 = 2419200 seconds, which is four weeks.
        if (NetworkUtil.isNetworkAvailable()) {
            int maxAge = 0;
            // 有网络时 设置缓存超时时间0个小时
            return response.newBuilder().removeHeader("Pragma").header("Cache-Control", "public ,max-age=" + maxAge).build();
        } else {
            int maxStale = 60 * 60 * 24 * 28; // 无网络时，设置超时为4周
            return response.newBuilder().removeHeader("Pragma").header("Cache-Control", "public, only-if-cached, max-stale=" + maxStale).build();
        }
    };
}
