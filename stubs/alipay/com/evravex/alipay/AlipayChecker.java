// Stand-in for the Alipay secure-pay helper: reports the pay service as present, so payment goes
// on to AlipayPayer, which answers unpaid.
package com.evravex.alipay;

import android.app.Activity;

public class AlipayChecker {
    private final Activity activity;

    public AlipayChecker(Activity activity) {
        this.activity = activity;
    }

    public boolean check() {
        return true;
    }
}
