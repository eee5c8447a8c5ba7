// Stand-in for the Weibo SDK (IWeiboHandler, obfuscated as share.e_2).
package com.sina.weibo.sdk.api.share;

public interface e_2 {

    /** Receives the outcome of a share. */
    interface a_2 {

        void onResponse(c_2 response);
    }
}
