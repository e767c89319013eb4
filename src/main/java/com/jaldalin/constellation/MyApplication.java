/*
 * Application subclass that sets up shared libraries once per process and holds process-wide
 * state. onCreate stores the instance for getInstance, turns logging off, initializes the image
 * loader and analytics, then starts the feedback SDK with a key from manifest meta-data. The DAO
 * constructors call getInstance, so they must not be created before onCreate has run. The current
 * user is kept in a static field with plain get and set.
 */
package com.jaldalin.constellation;

import android.app.Application;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.jaldalin.constellation.Log.LogUtil;
import com.jaldalin.constellation.model.bean.XysUser;
import com.umeng.analytics.MobclickAgent;

/**
 * Application
 */
public class MyApplication extends Application {

	private static MyApplication myApplication;

	private static XysUser mXysUser;


	public static MyApplication getInstance() {
		return myApplication;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned before the init steps so that code reached from them can already get the
		// context through getInstance.
		myApplication = this;
		LogUtil.setIsLog(false);

		// 初始化ImageLoader
		initImageLoading();

		//初始化UMeng
		initUMeng();

		String appkey = AppUtil.getInstance().getAppMetaData(this, Configuration.BAICHUAN_APPKEY_NAME);
		//获取appkey失败时使用默认值
		if (appkey == null) {
			appkey = Configuration.BAICHUAN_APPKEY;
		}
		FeedbackAPI.initAnnoy(this, appkey);
	}

	/**
	 * 初始化UMENG
	 */
	private void initUMeng() {
		MobclickAgent.setDebugMode(true);
		AppUtil appUtil = AppUtil.getInstance();
		String app_key = appUtil.getAppMetaData(this, Configuration.UMENG_APPKEY_NAME);
		String channle_id = appUtil.getAppMetaData(this, Configuration.UMENG_CHANNEL_NAME);
		MobclickAgent.UMAnalyticsConfig config = new MobclickAgent.UMAnalyticsConfig(this, app_key, channle_id);
		MobclickAgent.startWithConfigure(config);
	}

	/**
	 * 初始化，imageloader
	 */
	private void initImageLoading() {
		ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(this);
		ImageLoader.getInstance().init(config);
	}

	public static XysUser getmXysUser() {
		return mXysUser;
	}

	public static void setmXysUser(XysUser mXysUser) {
		MyApplication.mXysUser = mXysUser;
	}
}
