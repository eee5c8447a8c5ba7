// Stand-in for the Weibo SDK (IWeiboShareAPI, obfuscated as share.f): Weibo is not installed, so
// nothing is registered, sent or answered.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Intent;

public class f {
    private final String appKey;

    f(String appKey) {
        this.appKey = appKey;
    }

    /** Whether the Weibo app is installed. */
    public boolean a() {
        return false;
    }

    /** Whether the installed Weibo app supports the API. */
    public boolean b() {
        return false;
    }

    /** The API level of the installed Weibo app. */
    public int c() {
        return 0;
    }

    /** Registers the app with Weibo. */
    public boolean d() {
        return false;
    }

    /** Handles a response intent from Weibo; there is none. */
    public boolean a(Intent intent, e_2.a_2 handler) {
        return false;
    }

    /** Sends a multi-content message. */
    public boolean a(Activity activity, i request) {
        return false;
    }

    /** Sends a single-content message. */
    public boolean a(Activity activity, g request) {
        return false;
    }
}
