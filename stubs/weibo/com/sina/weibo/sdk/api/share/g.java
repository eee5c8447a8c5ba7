// Stand-in for the Weibo SDK (SendMessageToWeiboRequest, obfuscated as share.g): a transaction, b message.
package com.sina.weibo.sdk.api.share;

import com.sina.weibo.sdk.api.a_2;

public class g {
    public String a;
    public a_2 b;
}
