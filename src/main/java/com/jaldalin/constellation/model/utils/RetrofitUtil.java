/*
 * Builds a fresh ApiService on each call, using the BASE_HTTP manifest meta-data as server
 * address, HttpUtil's OkHttp client, Gson for bodies and the RxJava adapter so endpoints can
 * return Observables.
 */
package com.jaldalin.constellation.model.utils;

import com.jaldalin.constellation.AppUtil;
import com.jaldalin.constellation.Configuration;
import com.jaldalin.constellation.MyApplication;
import com.jaldalin.constellation.model.impl.ApiService;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 创建 ApiService，服务器地址取自 meta-data BASE_HTTP
 */
public class RetrofitUtil {

    public static ApiService createApi() {
        String baseUrl = AppUtil.getInstance().getAppMetaData(MyApplication.getInstance(), "BASE_HTTP");
        //获取地址失败时使用默认值
        if (baseUrl == null) {
            // Also used when the manifest has no meta-data bundle at all.
            baseUrl = Configuration.BASE_HTTP;
        }
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(HttpUtil.getOkHttpClient())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
                .create(ApiService.class);
    }
}
