// Stand-in for the QQ SDK (QzoneShare, obfuscated as com.tencent.connect.b.b_2): no-op.
package com.tencent.connect.b;

import android.content.Context;

import com.tencent.connect.auth.QQToken;

public class b_2 {
    private final QQToken token;

    public b_2(Context context, QQToken token) {
        this.token = token;
    }

    /** Releases the helper. */
    public void a() {
    }
}
