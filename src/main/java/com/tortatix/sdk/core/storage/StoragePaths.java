/*
 * Computes once, at class load, the SDK's directory on external storage.
 */
package com.tortatix.sdk.core.storage;

import android.os.Environment;

public class StoragePaths {

    public static String path = "";

    static {
        // If storage is not mounted, path stays empty. Otherwise it ends with "/commonsdk/".
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/commonsdk/";
        }
    }
}
