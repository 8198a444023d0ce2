/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk): a request sharing a message to a chat (scene 0)
 * or to the timeline (scene 1).
 */
package com.tencent.mm.sdk.openapi;

public class SendMessageToWX {
    public static class Req {
        public String transaction;
        public WXMediaMessage message;
        public int scene;
    }
}
