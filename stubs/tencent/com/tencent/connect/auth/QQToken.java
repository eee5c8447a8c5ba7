// Stand-in for the QQ SDK: the app's token, passed from Tencent to the share helpers.
package com.tencent.connect.auth;

public class QQToken {
    private final String appId;

    public QQToken(String appId) {
        this.appId = appId;
    }
}
