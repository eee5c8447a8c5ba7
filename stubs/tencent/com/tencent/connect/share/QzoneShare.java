// Stand-in for the QQ SDK (QzoneShare): the Qzone helper made from the app's token.
package com.tencent.connect.share;

import android.content.Context;

import com.tencent.connect.auth.QQToken;

public class QzoneShare {
    private final QQToken token;

    public QzoneShare(Context context, QQToken token) {
        this.token = token;
    }

    public void releaseResource() {
    }
}
