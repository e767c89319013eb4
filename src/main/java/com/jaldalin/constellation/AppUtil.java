/*
 * Gathers app-wide helpers behind one lazily created shared instance: reading manifest meta-data
 * and the installed version, reading and writing string maps in named private SharedPreferences,
 * the device id, storage and network state, and two cached image-loading option sets. The
 * preference, device, version and network methods reach the system through
 * MyApplication.getInstance(), so the application object must exist before they are called.
 * RetrofitUtil reads its server address through getAppMetaData, and both base screens answer
 * checkNetWork through isNetWorkConnected.
 */
package com.jaldalin.constellation;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.telephony.TelephonyManager;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * App 工具类：meta-data、SharedPreferences、设备与网络状态、图片加载配置
 */
public class AppUtil {
    /**
     * Created on the first getInstance() call; the lock plus the second null check keep two
     * threads from each making one.
     */
    private static AppUtil appUtil;
    /**
     * Built on first request and then reused for every image load by every caller.
     */
    private DisplayImageOptions imageOptions;
    private DisplayImageOptions headImageOptions;

    private AppUtil() {
    }

    public static AppUtil getInstance() {
        if (appUtil == null) {
            synchronized (AppUtil.class) {
                if (appUtil == null) {
                    appUtil = new AppUtil();
                }
            }
        }
        return appUtil;
    }

    /**
     * 获取 AndroidManifest 中 application 的 meta-data，没有时返回 null
     */
    public String getAppMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Returns null both when the manifest declares no meta-data at all and when only this
            // key is absent.
            return info.metaData == null ? null : info.metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public Map<String, String> getFromShareRefence(String name, List<String> keys) {
        SharedPreferences sp = MyApplication.getInstance().getSharedPreferences(name, Context.MODE_PRIVATE);
        Map<String, String> map = new HashMap<>();
        // Every requested key appears in the result, with null for keys never saved; an empty list
        // gives an empty map.
        for (String key : keys) {
            map.put(key, sp.getString(key, null));
        }
        return map;
    }

    public void saveToShareRefrence(String name, Map<String, String> map) {
        SharedPreferences.Editor editor = MyApplication.getInstance().getSharedPreferences(name, Context.MODE_PRIVATE).edit();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            editor.putString(entry.getKey(), entry.getValue());
        }
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a read straight after sees the new values.
        editor.apply();
    }

    /**
     * 设备 IMEI；没有 READ_PHONE_STATE 权限时为 null
     */
    public String getIMEI() {
        TelephonyManager tm = (TelephonyManager) MyApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
        try {
            return tm.getDeviceId();
        } catch (SecurityException e) {
            return null;
        }
    }

    public int getAppVersionCode() {
        try {
            Context context = MyApplication.getInstance();
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // 0 stands for an unknown version; versionName falls back to an empty string instead.
            return 0;
        }
    }

    public String getAppVersionName() {
        try {
            Context context = MyApplication.getInstance();
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public boolean checkExternalStorageState() {
        // Only the fully mounted state counts, so read-only media returns false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public boolean isNetWorkConnected() {
        ConnectivityManager cm = (ConnectivityManager) MyApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // With no active network the NetworkInfo is null, which is reported as not connected.
        return info != null && info.isConnected();
    }

    public DisplayImageOptions getImageOptions() {
        if (imageOptions == null) {
            imageOptions = buildOptions(R.drawable.guidance01);
        }
        return imageOptions;
    }

    public DisplayImageOptions getHeadImageOptions() {
        if (headImageOptions == null) {
            headImageOptions = buildOptions(R.drawable.ic_head);
        }
        return headImageOptions;
    }

    private DisplayImageOptions buildOptions(int placeholder) {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(placeholder)
                .showImageForEmptyUri(placeholder)
                .showImageOnFail(placeholder)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }
}
