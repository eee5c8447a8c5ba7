// Stand-in for the QQ SDK (Tencent): QQ takes each share, keeps its parameters in SHARED, and
// answers as when the user cancels it (IUiListener.onCancel on the main thread); a result handed
// back through the activity result is answered the same way.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;
import com.tencent.open.utils.ThreadManager;

import java.util.ArrayList;
import java.util.List;

public class Tencent {

    /** The parameters of each share QQ was given, oldest first. */
    public static final List<Bundle> SHARED = new ArrayList<Bundle>();

    private final QQToken token;

    private Tencent(String appId) {
        this.token = new QQToken(appId);
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public QQToken getQQToken() {
        return token;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        share(params, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        share(params, listener);
    }

    /**
     * Every share here is answered with onCancel whatever the parameters, unlike the QQ SDK, which
     * hands the share to QQ and reports onComplete, onError or onCancel by what the user does.
     */
    private static void share(Bundle params, final IUiListener listener) {
        SHARED.add(params);
        ThreadManager.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                listener.onCancel();
            }
        });
    }

    public void releaseResource() {
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        listener.onCancel();
        return true;
    }

    public static boolean handleResultData(Intent data, IUiListener listener) {
        listener.onCancel();
        return true;
    }
}
