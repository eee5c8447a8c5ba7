// Stand-in for the UnionPay payment SDK: there is no payment plugin to install; no-op.
package com.unionpay;

import android.content.Context;

public class UPPayAssistEx {

    public static void installUPPayPlugin(Context context) {
    }
}
