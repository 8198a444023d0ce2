/*
 * The base request bean holding app id, channel id, platform and an extra string map. Fields
 * marked @Expose are the ones Gson includes when it is told to skip fields without that
 * annotation.
 */
package com.tortatix.sdk.core.bean;

import com.google.gson.annotations.Expose;

import java.util.HashMap;

public class CommReq {
	@Expose
	protected int appId;
	@Expose
	protected int channelId;
	@Expose
	protected int platform = 1;
	@Expose
	protected HashMap<String, String> extraJson = new HashMap<String, String>();
	/**
	 * 获取AppId
	 * @return AppId
	 */
	public int getAppId() {
		return appId;
	}
	/**
	 * 获取渠道ID
	 * @return 渠道ID
	 */
	public int getChannelId() {
		return channelId;
	}
	/**
	 * 获取额外Map
	 */
	public HashMap<String, String> getExtraJson() {
		return extraJson;
	}
	/**
	 * 设置AppId
	 * @param appId
	 */
	public void setAppId(int appId) {
		this.appId = appId;
	}
	/**
	 * 设置渠道ID
	 * @param channelId
	 */
	public void setChannelId(int channelId) {
		this.channelId = channelId;
	}
	/**
	 * 设置额外Map
	 * @param extraJson
	 */
	public void setExtraMap(HashMap<String, String> extraJson) {
		// Replaces the whole map, so entries put into the previous map through getExtraJson are
		// lost. Passing null leaves no map.
		this.extraJson = extraJson;
	}
}
