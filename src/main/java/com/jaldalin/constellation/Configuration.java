/*
 * Constant strings shared across the app: the server base URL, manifest meta-data key names read
 * at startup, a default user id, SQLite database and table names used by the DAOs, and preference
 * key names.
 */
package com.jaldalin.constellation;

/**
 * 配置文件
 */
public class Configuration {

	public static final String BASE_HTTP = "http://203.0.113.10:8412/";

	/**
	 * MyApplication passes these names to AppUtil.getAppMetaData to read the actual keys and
	 * channel from the manifest meta-data.
	 */
	public static final String UMENG_APPKEY_NAME = "UMENG_APPKEY";

	public static final String UMENG_CHANNEL_NAME = "UMENG_CHANNEL";

	public static final String BAICHUAN_APPKEY_NAME = "BAICHUAN_APPKEY";

	public static final String BAICHUAN_APPKEY = "YOUR_BAICHUAN_APPKEY";

	public static final String DEFULT_USERID = "-100";

	public static final String LOCAL_COLLECT_DB_NAME = "collect";

	public static final String LOCAL_COLLECT_TABLE_NAME = "collect";

	/**
	 * XysInfoDao opens this database, and XysInfoDBHelper creates the two tables named below in
	 * it.
	 */
	public static final String XYS_DB_NAME = "xys";

	public static final String XYS_INFO_TABLE_NAME = "xysinfo";

	public static final String XYS_REPLY_TABLE_NAME = "xysreply";

	public static final String SP_FIRSTLOGIN = "first";

	public static final String SP_UESER = "user";
}
