/*
 * Posts form parameters with an appId header to a URL, waits for RequestSerializer to return the
 * response text, and only logs that text.
 */
package com.tortatix.sdk.core.net;

import android.content.Context;

import com.tortatix.sdk.core.open.SDKCoreFacade;
import com.tortatix.sdk.core.util.LogUtil;

import java.util.HashMap;

public class LibDownloader {
	private RequestSerializer serializer;
	private Context context;

	public LibDownloader(Context context) {
		// The application context is kept so the downloader holds no reference to a shorter-lived
		// Activity.
		this.context = context.getApplicationContext();
		serializer = new RequestSerializer();
	}
	
	public void postRequest(String url, HashMap<String, String> params) {
		HttpRequest req = new HttpRequest(context, url);
		req.setParams(params);

		HashMap<String, String> header = new HashMap<String, String>();
		int appId = SDKCoreFacade.getInstance().getAppId();
		header.put("appId", String.valueOf(appId));
		req.setHeaders(header);
		String jsonStr = serializer.execute(req);

		LogUtil.v("LibDownloader", "resp jsonStr:\n " + jsonStr);
	}
}
