// Stand-in for the Weibo SDK (BaseResponse, obfuscated as share.c_2): b is the error code
// (0 success, 1 cancelled, 2 denied).
package com.sina.weibo.sdk.api.share;

public class c_2 {
    public int b;
}
