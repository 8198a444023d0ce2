/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk): a text to share.
 */
package com.tencent.mm.sdk.openapi;

import android.os.Bundle;

public class WXTextObject implements WXMediaMessage.IMediaObject {
    public String text;

    @Override
    public void serialize(Bundle message) {
        message.putString("text", text);
    }
}
