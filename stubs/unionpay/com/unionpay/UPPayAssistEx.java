// Stand-in for the UnionPay payment SDK: there is no payment plugin to install; no-op.
package com.unionpay;

import android.content.Context;

public class UPPayAssistEx {

    public static void installUPPayPlugin(Context context) {
    }

    // No plugin: nothing is paid and no result comes back, as when the user cancels.
    public static int startPay(android.app.Activity activity, String spId, String sysProvider,
            String orderInfo, String mode) {
        return -1;
    }
}
