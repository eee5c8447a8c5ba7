// Stand-in for the Weibo SDK: text content of a Weibo message (g is the text).
package com.sina.weibo.sdk.api;

public class TextObject {
    public String g;
}
