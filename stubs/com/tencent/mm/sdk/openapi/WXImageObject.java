/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk): an image to share, taken as PNG bytes when made,
 * so the caller may recycle the bitmap afterwards.
 */
package com.tencent.mm.sdk.openapi;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.tencent.mm.sdk.platformtools.Util;

public class WXImageObject implements WXMediaMessage.IMediaObject {
    public byte[] imageData;

    public WXImageObject(Bitmap bmp) {
        imageData = Util.bmpToByteArray(bmp, false);
    }

    @Override
    public void serialize(Bundle message) {
        message.putByteArray("imageData", imageData);
    }
}
