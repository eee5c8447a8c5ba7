// Stand-in for the Weibo SDK (SendMultiMessageToWeiboRequest, obfuscated as share.i): a transaction, b message.
package com.sina.weibo.sdk.api.share;

import com.sina.weibo.sdk.api.b_2;

public class i {
    public String a;
    public b_2 b;
}
