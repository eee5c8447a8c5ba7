// Stand-in for the Weibo SDK (WeiboShareSDK): makes the share API of a Weibo app that is installed
// (API level 10351, text and image together), takes every request it is sent and keeps it in SENT,
// and answers as when the user cancels the share (IWeiboHandler.Response.onResponse with errCode 1
// on the main thread, to the sending activity when it takes responses).
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class WeiboShareSDK {

    /** The requests Weibo was sent, oldest first. */
    public static final List<BaseRequest> SENT = new ArrayList<BaseRequest>();

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new IWeiboShareAPI() {
            @Override
            public boolean isWeiboAppInstalled() {
                return true;
            }

            @Override
            public boolean isWeiboAppSupportAPI() {
                return true;
            }

            @Override
            public int getWeiboAppSupportAPI() {
                return 10351;
            }

            @Override
            public boolean registerApp() {
                return true;
            }

            @Override
            public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
                // Always false here and never calls the handler, unlike the Weibo SDK, which reads
                // the response from the intent and passes it to the handler.
                return false;
            }

            @Override
            public boolean sendRequest(final Activity activity, BaseRequest request) {
                SENT.add(request);
                if (activity instanceof IWeiboHandler.Response) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            BaseResponse cancelled = new BaseResponse();
                            cancelled.errCode = 1;
                            ((IWeiboHandler.Response) activity).onResponse(cancelled);
                        }
                    });
                }
                return true;
            }
        };
    }
}
