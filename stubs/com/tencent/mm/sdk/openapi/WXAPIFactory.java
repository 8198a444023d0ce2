/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk) and the WeChat app it talks to: the app is package
 * com.tencent.mm as the package manager knows it, its API level is its meta-data
 * com.tencent.mm.BuildInfo.OPEN_SDK_VERSION, and a request reaches it by startActivity.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Makes an IWXAPI that finds the WeChat app as package com.tencent.mm through the package manager
 * and hands each request to it as an ACTION_SEND intent with its fields as extras.
 */
public class WXAPIFactory {
    public static final String WX_PACKAGE = "com.tencent.mm";
    public static final String SDK_VERSION_KEY = "com.tencent.mm.BuildInfo.OPEN_SDK_VERSION";

    /**
     * In this stub checkSignature is ignored, whereas the WeChat SDK uses it to decide whether to
     * check the installed app's signature.
     */
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new WXApi(context, appId);
    }

    private static class WXApi implements IWXAPI {
        private final Context context;
        private String appId;

        WXApi(Context context, String appId) {
            this.context = context;
            this.appId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
            this.appId = appId;
            return isWXAppInstalled();
        }

        @Override
        public boolean isWXAppInstalled() {
            try {
                context.getPackageManager().getPackageInfo(WX_PACKAGE, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        @Override
        public int getWXAppSupportAPI() {
            try {
                Bundle metaData = context.getPackageManager()
                        .getApplicationInfo(WX_PACKAGE, PackageManager.GET_META_DATA).metaData;
                return metaData == null ? 0 : metaData.getInt(SDK_VERSION_KEY, 0);
            } catch (PackageManager.NameNotFoundException e) {
                return 0;
            }
        }

        @Override
        public boolean sendReq(SendMessageToWX.Req req) {
            if (!isWXAppInstalled()) {
                return false;
            }
            Bundle message = new Bundle();
            message.putString("appId", appId);
            message.putString("transaction", req.transaction);
            message.putInt("scene", req.scene);
            message.putString("description", req.message.description);
            message.putByteArray("thumbData", req.message.thumbData);
            req.message.mediaObject.serialize(message);
            context.startActivity(new Intent(Intent.ACTION_SEND).setPackage(WX_PACKAGE)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtras(message));
            return true;
        }
    }
}
