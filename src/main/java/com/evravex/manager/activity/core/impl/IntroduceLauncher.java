/*
 * Shows feature-introduction screens anchored to views: entries whose mTypeValue is true are
 * dropped, and any remaining entries are placed in the application's transfer cache before
 * CMYIntroduceFunctionActivity starts.
 */
package com.evravex.manager.activity.core.impl;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.evravex.manager.activity.CMYIntroduceFunctionActivity;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.response.CMYIntroduce;
import com.evravex.manager.utils.AppUtilsExt;

import java.util.ArrayList;
import java.util.List;

public class IntroduceLauncher {

    public static void showIntroduce(Activity activity, View view, String introduceKey) {

        if (view == null || introduceKey == null) {
            return;
        }

        CMYIntroduce introduce = new CMYIntroduce(view, introduceKey) ;

        // Nothing is shown when the new entry's mTypeValue is true.
        if (!introduce.mTypeValue  && view != null) {

            List<CMYIntroduce> introduces = new ArrayList<CMYIntroduce>();

            introduces.add(introduce);

            startIntroduceActivity(introduces, activity);
        }

    }

    public static void showIntroduceList(Activity activity, List<CMYIntroduce> introduceList) {

        if (introduceList == null || introduceList.size() == 0) {
            return;
        }

        // Filters the caller's own list in place, so the caller sees the removals too.
        for(int i = 0; i < introduceList.size(); i++){
            CMYIntroduce introduce = introduceList.get(i) ;
            if(introduce != null  && introduce.mView != null) {
                if(introduce.mTypeValue){
                    // 移除引导信息
                    introduceList.remove(i);
                    // Stepping back after remove re-checks the element that shifted into index i:
                    // for [A, B] with A removed, B moves to index 0 and is examined next.
                    i-- ;
                }
            }
            else {
                // 移除引导信息
                introduceList.remove(i);
                i-- ;
            }
        }
        if(introduceList.size() > 0 ){
            startIntroduceActivity(introduceList, activity);

        }


    }


    private static void startIntroduceActivity(List<CMYIntroduce> introduces, Activity activity) {
        // The list is handed over through the cache under "key_tranfer_introduces" rather than as
        // an Intent extra.
        CMYApplication.getInstance().getTransferCache().put("key_tranfer_introduces", introduces);

        activity.startActivity(new Intent(activity, CMYIntroduceFunctionActivity.class));

        AppUtilsExt.applyTransition(activity);
    }

}
