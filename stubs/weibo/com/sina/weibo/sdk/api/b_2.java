// Stand-in for the Weibo SDK (WeiboMultiMessage, obfuscated as com.sina.weibo.sdk.api.b_2): text and image.
package com.sina.weibo.sdk.api;

public class b_2 {
    public TextObject a;
    public ImageObject b;
}
