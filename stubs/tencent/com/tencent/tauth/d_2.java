// Stand-in for the QQ SDK (UiError, obfuscated as com.tencent.tauth.d_2): b message, c detail.
package com.tencent.tauth;

public class d_2 {
    public String b;
    public String c;
}
