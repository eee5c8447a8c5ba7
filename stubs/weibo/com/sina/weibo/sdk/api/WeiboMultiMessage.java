// Stand-in for the Weibo SDK (WeiboMultiMessage): text and image.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
}
