// Stand-in for the QQ SDK (Tencent, obfuscated as com.tencent.tauth.c_2): QQ is not installed;
// shares are no-ops and no outcome is reported.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;

public class c_2 {
    private final QQToken token;

    private c_2(String appId) {
        this.token = new QQToken(appId);
    }

    /** Creates the instance. */
    public static c_2 a(String appId, Context context) {
        return new c_2(appId);
    }

    /** The app's token. */
    public QQToken c() {
        return token;
    }

    /** Shares to a QQ friend. */
    public void a(Activity activity, Bundle params, b_2 listener) {
    }

    /** Shares to Qzone. */
    public void b(Activity activity, Bundle params, b_2 listener) {
    }

    /** Releases the instance. */
    public void a() {
    }

    /** Hands an activity result to the SDK. */
    public static void a(int requestCode, int resultCode, Intent data, b_2 listener) {
    }

    /** Hands result data to the SDK. */
    public static void a(Intent data, b_2 listener) {
    }
}
