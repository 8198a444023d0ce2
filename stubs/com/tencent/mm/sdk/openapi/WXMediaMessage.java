/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk): a shared message and its media object.
 */
package com.tencent.mm.sdk.openapi;

import android.os.Bundle;

public class WXMediaMessage {
    public IMediaObject mediaObject;
    public String description;
    public byte[] thumbData;

    public interface IMediaObject {
        /** Writes the object into the extras handed to the WeChat app. */
        void serialize(Bundle message);
    }
}
