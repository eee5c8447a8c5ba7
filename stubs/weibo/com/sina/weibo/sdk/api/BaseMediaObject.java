// Stand-in for the Weibo SDK (BaseMediaObject): content of a Weibo message.
package com.sina.weibo.sdk.api;

public abstract class BaseMediaObject {
}
