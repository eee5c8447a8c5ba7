// Stand-in for the Weibo SDK (WeiboMessage): one content.
package com.sina.weibo.sdk.api;

public class WeiboMessage {
    public BaseMediaObject mediaObject;
}
