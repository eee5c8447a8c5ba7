// Stand-in for the UnionPay payment SDK: there is no payment plugin to install; a payment opens the
// plugin's screen (com.unionpay.uppay.PayActivity), which answers as when the user cancels.
package com.unionpay;

import android.content.Context;
import android.content.Intent;

import com.unionpay.uppay.PayActivity;

public class UPPayAssistEx {

    /**
     * Does nothing here, unlike the UnionPay SDK, which installs its payment plugin.
     */
    public static void installUPPayPlugin(Context context) {
    }

    // Nothing is paid: the plugin's screen gives back pay_result "cancel" to the caller's onActivityResult.
    public static int startPay(android.app.Activity activity, String spId, String sysProvider,
            String orderInfo, String mode) {
        activity.startActivityForResult(new Intent(activity, PayActivity.class).putExtra("tn", orderInfo)
                .putExtra("mode", mode), 10);
        return 0;
    }
}
