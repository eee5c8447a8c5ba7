// Stand-in for the WeChat SDK (SendMessageToWX): the request that shares a message.
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class SendMessageToWX {

    /** message to share; scene 0 a chat, 1 the timeline (Moments). */
    public static class Req extends BaseReq {
        public WXMediaMessage message;
        public int scene;
    }
}
