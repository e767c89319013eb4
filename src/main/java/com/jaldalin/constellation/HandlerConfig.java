package com.jaldalin.constellation;

/**
 * 本地用到的一些配置
 */
public class HandlerConfig {

	//服务器无数据时的返回给handler的MSG.obj
	public static final int ERROR_INTERNET = 100;
	//数据库中没有数据时的返回给handler的MSG.obj
	public static final int ERROR_LOCAL = 101;
	//TopicActivity的收藏数据成功
	public static final int TOPIC_RESULTCODE = 21092;
	//CollectionActivity返回结果
	public static final int COLLEXT_RESULTCODE = 21093;
}
