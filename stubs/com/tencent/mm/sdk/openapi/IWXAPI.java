/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk): the API to the WeChat app, made by WXAPIFactory.
 */
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
    boolean registerApp(String appId);

    /** Whether package com.tencent.mm is installed. */
    boolean isWXAppInstalled();

    /** The API level the installed app declares, 0 when it is not installed. */
    int getWXAppSupportAPI();

    /** Hands the request to the WeChat app by an intent; false when the app is not installed. */
    boolean sendReq(SendMessageToWX.Req req);
}
