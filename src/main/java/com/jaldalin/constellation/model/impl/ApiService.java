/*
 * Retrofit service whose methods each describe one HTTP call and return an RxJava Observable that
 * makes the request when subscribed. Every call except downloadApk replies with an InfoBean
 * envelope, and the models decode its content field themselves. The POST methods send their map as
 * form fields, and the GET methods send it as query parameters.
 */
package com.jaldalin.constellation.model.impl;

import com.jaldalin.constellation.model.bean.InfoBean;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

import rx.Observable;

public interface ApiService {

    /**
     * Fetches the given URL itself, the file that XysVersion.downloadlink names.
     */
    @GET
    Observable<ResponseBody> downloadApk(@Url String url);

    /**
     * Paths without a leading slash are resolved against the base URL that RetrofitUtil sets when
     * it builds this service.
     */
    @FormUrlEncoded
    @POST("version/updateversion")
    Observable<InfoBean> updateVersion(@FieldMap Map<String, String> params);

    @GET("info/getList")
    Observable<InfoBean> loadConstelllationInfo(@QueryMap Map<String, String> params);

    @GET("advert/getAdvert")
    Observable<InfoBean> loadAdImageUrlList(@QueryMap Map<String, String> params);

    @GET("info/getReplyList")
    Observable<InfoBean> loadTopicComments(@QueryMap Map<String, String> map);

    @FormUrlEncoded
    @POST("user/login")
    Observable<InfoBean> login(@FieldMap Map<String,String> params);

    @FormUrlEncoded
    @POST("info/addinfo")
    Observable<InfoBean> sendInfoContent(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("info/sendReply")
    Observable<InfoBean> sendTopicComments(@FieldMap Map<String,String> map);

}
