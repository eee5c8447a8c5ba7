// Stand-in for the WeChat SDK (IWXAPI, obfuscated as com.tencent.mm.sdk.f.a_2): WeChat is not
// installed, so nothing is registered or sent.
package com.tencent.mm.sdk.f;

import com.tencent.mm.sdk.modelmsg.d_2;

public class a_2 {
    private final String appId;

    a_2(String appId) {
        this.appId = appId;
    }

    /** Registers the app with WeChat. */
    public boolean a(String appId) {
        return false;
    }

    /** Whether WeChat is installed. */
    public boolean a() {
        return false;
    }

    /** Whether the installed WeChat supports the API. */
    public boolean b() {
        return false;
    }

    /** Sends a request to WeChat. */
    public boolean a(d_2.a_2 request) {
        return false;
    }
}
