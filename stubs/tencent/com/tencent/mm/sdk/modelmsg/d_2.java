// Stand-in for the WeChat SDK (SendMessageToWX, obfuscated as com.tencent.mm.sdk.modelmsg.d_2).
package com.tencent.mm.sdk.modelmsg;

public class d_2 {

    /** The send request: a transaction, c message, d scene (0 chat, 1 moments). */
    public static class a_2 {
        public String a;
        public WXMediaMessage c;
        public int d;
    }
}
