/*
 * Stand-in for the cocos2d-x engine (org.cocos2dx.lib): the helper that the game's activity hands
 * itself to at start; it gives that activity's assets and writable path (its files folder).
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.res.AssetManager;

public class Cocos2dxHelper {
    private static Activity sActivity;

    public static void init(Activity activity) {
        sActivity = activity;
    }

    public static AssetManager getAssetManager() {
        return sActivity.getAssets();
    }

    public static String getCocos2dxWritablePath() {
        return sActivity.getFilesDir().getAbsolutePath();
    }
}
