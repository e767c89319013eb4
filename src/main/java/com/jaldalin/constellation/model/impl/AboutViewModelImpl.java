/*
 * Contract for fetching version data as an XysVersion and downloading an APK as a raw
 * ResponseBody, each delivered to an RxJava Observer.
 */
package com.jaldalin.constellation.model.impl;

import com.jaldalin.constellation.model.bean.XysVersion;

import java.util.Map;

import okhttp3.ResponseBody;

import rx.Observer;

public interface AboutViewModelImpl extends BaseModelImpl {
    void updateApp(Map<String, String> params, Observer<XysVersion> observer);
    void downloadApk(String url, Observer<ResponseBody> observer);
}
