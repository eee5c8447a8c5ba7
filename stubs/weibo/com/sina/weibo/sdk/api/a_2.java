// Stand-in for the Weibo SDK (WeiboMessage, obfuscated as com.sina.weibo.sdk.api.a_2): a single-content message.
package com.sina.weibo.sdk.api;

public class a_2 {
    public TextObject a;
}
