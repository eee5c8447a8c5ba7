// Stand-in for the Weibo SDK (WeiboShareSDK, obfuscated as share.m).
package com.sina.weibo.sdk.api.share;

import android.content.Context;

public class m {

    /** Creates the share API object. */
    public static f a(Context context, String appKey) {
        return new f(appKey);
    }
}
