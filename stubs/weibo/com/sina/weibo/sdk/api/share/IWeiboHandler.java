// Stand-in for the Weibo SDK (IWeiboHandler).
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {

    /** Receives the outcome of a share. */
    interface Response {

        void onResponse(BaseResponse response);
    }
}
