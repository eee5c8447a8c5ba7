/*
 * Lets the user pick a push-notification window on four wheels (start hour and minute, end hour
 * and minute). The wheels are prefilled from an incoming "HH:mm-HH:mm" extra or default to
 * 08:30–23:00. The chosen range is returned as "key_intent_date" only when the start is earlier
 * than the end.
 */
package com.evravex.manager.pop;

import android.content.Intent;

import com.evravex.common.activity.BasePopDateActivity;
import com.evravex.common.view.ToastManager;
import com.evravex.manager.R;

/**
 * @ClassName: CMYSelectPushTimeActivity
 * @Description: 推送时间
 */
public class CMYSelectPushTimeActivity extends BasePopDateActivity {
    @Override
    public void initView() {
        int hour1 = 8, hour2 = 23, minutes1 = 30, minutes2 = 0;
        // Example: "09:05-22:30" splits into "09:05" and "22:30", giving hour1 9, minutes1 5,
        // hour2 22, minutes2 30.
        if(getIntent().hasExtra("key_intent_time") && getIntent().getStringExtra("key_intent_time").contains("-")){
            String time = getIntent().getExtras().getString("key_intent_time");
            String start = time.split("-")[0];
            String end = time.split("-")[1];
            hour1 = Integer.valueOf(start.split(":")[0]);
            minutes1 = Integer.valueOf(start.split(":")[1]);
            hour2 = Integer.valueOf(end.split(":")[0]);
            minutes2 = Integer.valueOf(end.split(":")[1]);
        }
        // Each row holds a minimum, a maximum, a label format and an initial value; the four rows
        // line up with mWvs[0..3] read below, and they are assigned before super.initView() is
        // called.
        mResParams = new Object[][] { { 0, 23, "%1$d时", hour1 },
                { 0, 59, "%1$d分", minutes1 }, { 0, 23, "%1$d时", hour2 },
                { 0, 59, "%1$d分", minutes2 } };
        super.initView();
    }

    @Override
    public void launchGo() {
        super.launchGo();
        String date1 = getStartTime();
        String date2 = getEndTime();
        // Zero-padded "HH:mm" strings compare in time order, e.g. "08:30" < "23:00"; equal times
        // are rejected too.
        if (date1.compareTo(date2) >= 0) {
            ToastManager.getInstance().show(R.string.cmy_str_start_time_larger);
        } else {
            Intent intent = new Intent();
            intent.putExtra("key_intent_date", date1 + "-" + date2);
            setResult(RESULT_OK,intent);
            finish();
        }
    }

    private String getStartTime(){
        StringBuffer time = new StringBuffer();
        // A value below 10 gets a leading zero, e.g. 5 becomes "05", which the string comparison
        // in launchGo depends on.
        int hour = mWvs[0].getCurrentItem(), minutes = mWvs[1].getCurrentItem();
        time.append(String.valueOf(hour > 9 ? hour : "0" + hour)).append(":")
                .append(minutes > 9 ? minutes : "0" + minutes);
        return time.toString();
    }

    private String getEndTime(){
        StringBuffer time = new StringBuffer();
        int hour = mWvs[2].getCurrentItem(), minutes = mWvs[3].getCurrentItem();
        time.append(String.valueOf(hour > 9? hour : "0" + hour)).append(":")
                .append(minutes > 9 ? minutes : "0" + minutes);
        return time.toString();
    }
}
