/*
 * Stand-in for the analytics SDK's MobclickAgent (not served by a registry here). It sends nothing:
 * it keeps the configuration and the events it is given, so a test can read them.
 */
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class MobclickAgent {
    public static boolean debugMode;
    public static UMAnalyticsConfig config;
    public static final List<String> events = new ArrayList<>();

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void startWithConfigure(UMAnalyticsConfig analyticsConfig) {
        config = analyticsConfig;
    }

    public static void onEvent(Context context, String eventId) {
        events.add(eventId);
    }

    public static class UMAnalyticsConfig {
        public final String appKey;
        public final String channelId;

        public UMAnalyticsConfig(Context context, String appKey, String channelId) {
            this.appKey = appKey;
            this.channelId = channelId;
        }
    }
}
