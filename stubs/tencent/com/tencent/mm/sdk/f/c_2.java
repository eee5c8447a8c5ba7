// Stand-in for the WeChat SDK (WXAPIFactory, obfuscated as com.tencent.mm.sdk.f.c_2).
package com.tencent.mm.sdk.f;

import android.content.Context;

public class c_2 {

    /** Creates the API object. */
    public static a_2 a(Context context, String appId) {
        return new a_2(appId);
    }
}
