/*
 * Stand-in for the feedback service SDK's FeedbackAPI (not served by a registry here). It opens
 * nothing: it keeps the app key, the UI settings and the open requests, so a test can read them.
 */
package com.alibaba.sdk.android.feedback.impl;

import android.app.Application;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class FeedbackAPI {
    public static String appKey;
    public static final Map<String, String> uiCustomInfo = new HashMap<>();
    public static int openCount;

    public static void initAnnoy(Application application, String key) {
        appKey = key;
    }

    public static void setUICustomInfo(Map<String, String> info) {
        uiCustomInfo.putAll(info);
    }

    public static void openFeedbackActivity(Context context) {
        openCount++;
    }
}
