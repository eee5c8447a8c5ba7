// Stand-in for the Weibo SDK (SsoHandler): no single sign-on is started, so no result comes back to it.
package com.sina.weibo.sdk.auth.sso;

import android.content.Intent;

public class SsoHandler {

    /** Takes the result of the Weibo authorization screen. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
