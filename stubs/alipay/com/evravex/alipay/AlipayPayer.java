// Stand-in for the Alipay pay call: every payment is cancelled by the user (status 6001); the
// result string goes to the handler as Message.obj with what = 1, in the form Result parses.
package com.evravex.alipay;

import android.app.Activity;
import android.os.Handler;

public class AlipayPayer {

    public void pay(String orderInfo, Handler handler, Activity activity) {
        handler.obtainMessage(1, "resultStatus={6001};memo={用户中途取消支付操作};result={}").sendToTarget();
    }
}
