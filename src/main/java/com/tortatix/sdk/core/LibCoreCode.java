/*
 * Result codes and an error message shared across the SDK: 0 success, 1 failure, 2 cancel, 20
 * ordered, -1 error, -10 no network.
 */
package com.tortatix.sdk.core;

public class LibCoreCode implements Proguard {
	/**
	 * 异常
	 */
	public static final int CODE_ERROR = -1;
	/**
	 * 失败
	 */
	public static final int CODE_FAIL = 1;
	/**
	 * 成功
	 */
	public static final int CODE_SUCC = 0;
	/**
	 * 断网，表示已没网络
	 */
	public static final int CODE_NET_ERROR = -10;
	/**
	 * 取消
	 */
	public static final int CODE_CANCEL = 2;
	/**
	 * 已提交订单
	 */
	public static final int CODE_ORDERED = 20;

	/**
	 * 异常信息
	 */
	public static final String MSG_ERROR = "异常信息";
}
