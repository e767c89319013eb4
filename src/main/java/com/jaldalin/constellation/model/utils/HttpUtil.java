/*
 * Builds and shares one OkHttpClient with a disk response cache and a cache-control interceptor,
 * and supplies the common request parameters. getOkHttpClient creates the client lazily under the
 * class lock, choosing a 100 MB cache in external cache storage when it is available and a 10 MB
 * cache in internal cache storage otherwise. The interceptor rewrites requests and responses so
 * answers stay cacheable for an hour while online and are forced from the cache while offline. The
 * version code and channel are looked up through AppUtil once and kept in static fields.
 */
package com.jaldalin.constellation.model.utils;

import android.text.TextUtils;

import com.jaldalin.constellation.AppUtil;
import com.jaldalin.constellation.Configuration;
import com.jaldalin.constellation.MyApplication;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

public class HttpUtil {
    /**
     * Memoized lookups: a null or empty value is fetched again on the next call, so a failed
     * lookup is retried.
     */
    private static String VERSIONCODE;
    private static String IMEI;
    private static String CHANNEL;
    private static OkHttpClient client;

    /**
     * A new map is built on each call, so callers may add their own entries; mobiletype is always
     * "0" and origin "1".
     */
    public static Map<String, String> getInitParamsMap() {
        Map<String, String> map = new HashMap<>();
        map.put("mobiletype", String.valueOf(0));
        map.put("versioncode", getVERSIONCODE());
        map.put("channel", getCHANNEL());
        map.put("origin", String.valueOf(1));
        return map;
    }

    public static OkHttpClient getOkHttpClient() {
        // Checked again inside the lock so threads racing on the first call build a single client
        // and cache.
        if (client == null) {
            synchronized (HttpUtil.class) {
                if (client == null) {
                    //设置Http缓存
                    Cache cache = null;
                    File cacheFile = null;
                    int MAX_CACHE_SIZE = 0;
                    if (AppUtil.getInstance().checkExternalStorageState()) {
                        // 100 * 1024 * 1024 is 104857600 bytes; the internal fallback below is
                        // 10485760 bytes.
                        MAX_CACHE_SIZE = 100 * 1024 * 1024;
                        cacheFile = new File(MyApplication.getInstance().getExternalCacheDir(), "respose");
                    } else {
                        MAX_CACHE_SIZE = 10 * 1024 * 1024;
                        cacheFile = new File(MyApplication.getInstance().getCacheDir(), "respose");
                    }
                    // The directory is created up front so the cache has a place to write its
                    // entries.
                    if (!cacheFile.exists()) {
                        cacheFile.mkdirs();
                    }
                    cache = new Cache(cacheFile, MAX_CACHE_SIZE);

                    //设置请求日志拦截器
                    HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
                    //设置时：打印头部
                    logging.setLevel(HttpLoggingInterceptor.Level.HEADERS);

                    // Connect and read each time out after 10 seconds; the interceptor runs as an
                    // application interceptor, ahead of the cache.
                    client = new OkHttpClient.Builder()
                            .connectTimeout(10, TimeUnit.SECONDS)
                            .readTimeout(10, TimeUnit.SECONDS)
                            .retryOnConnectionFailure(true)
                            .addInterceptor(mInternetInterceptor())
                            .cache(cache)
                            .build();
                }
            }
        }
        return client;
    }

    /**
     * 此拦截器用于设置http缓存
     *
     * @return
     */
    private static Interceptor mInternetInterceptor() {
        return new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                //统一设置请求的缓存时间，无网络时强制读取缓存
                int maxAge = 60 * 60;
                // Every outgoing request carries max-age 3600 seconds (60 * 60).
                request = request.newBuilder()
                        .header("Cache-control", "public, max-age=" + maxAge)
                        .build();
                // Offline, FORCE_CACHE makes OkHttp answer from the cache alone; with no cached
                // entry OkHttp returns a 504 response instead of using the network.
                if (!AppUtil.getInstance().isNetWorkConnected()) {
                    request = request.newBuilder()
                            .removeHeader("Pragma")
                            .cacheControl(CacheControl.FORCE_CACHE)
                            .build();
                }
                Response response = chain.proceed(request);
                //有网络的缓存策略
                if (AppUtil.getInstance().isNetWorkConnected()) {
                    //有网情况下-》在请求发送后的maxAge时间内不在发送请求（工作频率）
                    response = response.newBuilder()
                            .removeHeader("Pragma")
                            .header("Cache-control", "public, max-age=" + maxAge)
                            .build();
                } else {
                    // 60 * 60 * 24 * 365 is 31536000 seconds, a year of allowed staleness.
                    int maxStale = 60 * 60 * 24 * 365;

                    //无网情况下，读取有效的缓存，并进行统一处理（无论时间过久都得读取）
                    response = response.newBuilder()
                            .removeHeader("Pragma")
                            .header("Cache-control", "public, only if cached,max-stale=" + maxStale)
                            .build();
                }
                return response;
            }
        };
    }

    private static String getVERSIONCODE() {
        if (TextUtils.isEmpty(VERSIONCODE)) {
            // The numeric version code is stored as a string, ready to send as a request
            // parameter.
            VERSIONCODE = String.valueOf(AppUtil.getInstance().getAppVersionCode());
        }
        return VERSIONCODE;
    }

    private static String getIMEI() {
        if (TextUtils.isEmpty(IMEI)) {
            IMEI = AppUtil.getInstance().getIMEI();
        }
        return IMEI;
    }

    private static String getCHANNEL() {
        if (TextUtils.isEmpty(CHANNEL)) {
            // The channel comes from the application's manifest metadata under the key in
            // Configuration.UMENG_CHANNEL_NAME.
            CHANNEL = AppUtil.getInstance().getAppMetaData(MyApplication.getInstance(), Configuration.UMENG_CHANNEL_NAME);
        }
        return CHANNEL;
    }
}
