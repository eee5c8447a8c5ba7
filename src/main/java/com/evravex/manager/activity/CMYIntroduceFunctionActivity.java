/*
 * Shows a queue of on-screen hints one at a time, one activity instance per hint. initView takes
 * the hint list from the application transfer cache and finishes at once if the list is empty.
 * Otherwise it takes the first entry, finds its target view's position in the window, and chooses
 * the bubble background, text and offsets by the entry's mType. It then records the entry's
 * preference key as true, removes the entry and places the bubble with margins. A tap on the
 * bubble or the back key calls isOtherIntroduce. If entries remain, that method puts the list back
 * in the cache and starts a fresh instance, so the hints appear in list order until the queue runs
 * out.
 */
package com.evravex.manager.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evravex.manager.R;
import com.evravex.common.activity.tracking.UiHelper;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.response.CMYIntroduce;
import com.evravex.common.util.CommonUtil;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * 新手教程介绍界面
 *
 */
public class CMYIntroduceFunctionActivity extends CMYActivity {
    /**
     * This is the hint queue, replaced in initView by the list from the cache. Its head is removed
     * once per screen.
     */
    private List<CMYIntroduce> mIntrduceList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On API 19 and above the window is made translucent behind the status and navigation
        // bars, so the overlay can draw across the whole window.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        setContentView(R.layout.cmy_activity_introduce_function);
        initView();

        CMYApplication.getInstance().getPreference();
    }

    private void initView() {
        final FrameLayout mDescriptionLayout = (FrameLayout) getElemetView(R.id.introduce_layout);
        //内容
        final TextView mIntrductTv = (TextView) getElemetView(R.id.introduct_tv);
        // Only clicks on the bubble layout reach onClick and advance the queue.
        getElemetView(R.id.introduce_layout).setOnClickListener(this);
        // This is an unchecked cast. The cache must hold a List of CMYIntroduce under this key.
        mIntrduceList = (List<CMYIntroduce>) CMYApplication.getInstance().getTransferCache().get("key_tranfer_introduces");


        // With nothing to show the activity closes, and the return keeps get(0) from running on an
        // empty list.
        if (mIntrduceList == null || mIntrduceList.size() == 0) {
            finish();
            return;
        }


        int[] location = new int[2];
        // getLocationInWindow fills location with the window coordinates of the target view's
        // top-left corner. These become the bubble's starting margins.
        mIntrduceList.get(0).mView.getLocationInWindow(location);
        int x = location[0], y = location[1];
        int type = mIntrduceList.get(0).mType;
        //根据type设置控件位置

        int width = CommonUtil.getScreenWidth();
        CommonUtil.getScreenHeight();
        //如果点击控件的X轴超出屏幕一半，则蒙版的x轴左移
        if (x > width / 2) {
            x = x - CommonUtil.dpToPx(100);
        }

        // mType picks the background drawable and the highlighted text. Cases 3, 5, 8 and 9 also
        // shift the position, and 5, 8 and 9 push the text 45dp down inside the bubble. Any
        // unlisted type keeps the raw coordinates and the layout defaults.
        switch (type) {
            case 1:
                mDescriptionLayout.setBackgroundResource(R.drawable.img_toast_top_right);
                mIntrductTv.setText(UiHelper.getHtml(getResources(), R.string.cmy_str_html_with_introduce, "健康指数", "可以免费体检哦"));
                break;
            case 2:
                mDescriptionLayout.setBackgroundResource(R.drawable.img_toast_top_right);
                mIntrductTv.setText(UiHelper.getHtml(getResources(), R.string.cmy_str_html_with_introduce, "预约管家", "可以快速预约管家服务"));
                break;
            case 3:
                mDescriptionLayout.setBackgroundResource(R.drawable.img_toast_top_left);
                mIntrductTv.setText(UiHelper.getHtml(getResources(), R.string.cmy_str_html_with_introduce, "我的车库", "在这里您可以切换车型"));
                x = x + CommonUtil.dpToPx(10);
                y = y + CommonUtil.dpToPx(30);
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mDescriptionLayout.getLayoutParams();
                mDescriptionLayout.setLayoutParams(lp);
                break;
            case 4:
                mDescriptionLayout.setBackgroundResource(R.drawable.img_toast_top_right);
                mIntrductTv.setText(UiHelper.getHtml(getResources(), R.string.cmy_str_html_with_introduce, "保障中心", "蚂蚁商城移到这里啦"));
                break;
            case 5:
                mDescriptionLayout.setBackgroundResource(R.drawable.img_toast_down_right);
                mIntrductTv.setText(UiHelper.getHtml(getResources(), R.string.cmy_str_html_with_introduce, "服务", "服务购买可以在这里哦"));
                // The bubble is moved up by 80dp from the target's top.
                y = y - CommonUtil.dpToPx(80);
                FrameLayout.LayoutParams lp1 = (FrameLayout.LayoutParams) mIntrductTv.getLayoutParams();
                lp1.topMargin = CommonUtil.dpToPx(45);
                mIntrductTv.setLayoutParams(lp1);
                break;
            case 6:
                mDescriptionLayout.setBackgroundResource(R.drawable.img_toast_top_right);
                mIntrductTv.setText(UiHelper.getHtml(getResources(), R.string.cmy_str_html_with_introduce, "方案订单", "维修报价方案订单"));
                break;
            case 7:
                mDescriptionLayout.setBackgroundResource(R.drawable.img_toast_top_right);
                mIntrductTv.setText(UiHelper.getHtml(getResources(), R.string.cmy_str_html_with_introduce, "接车到门店", "接车到门店推送服务方案"));
                break;
            case 8:
                mDescriptionLayout.setBackgroundResource(R.drawable.img_toast_down_left);
                mIntrductTv.setText(UiHelper.getHtml(getResources(), R.string.cmy_str_html_with_introduce, "服务报价", "推送方案精准报价"));
                // The bubble is shifted right by half the screen width and up by 150dp. On a
                // 1080-wide screen that adds 540 to x.
                x = x + CommonUtil.getScreenWidth() / 2;
                y = y - CommonUtil.dpToPx(150);
                FrameLayout.LayoutParams lp2 = (FrameLayout.LayoutParams) mIntrductTv.getLayoutParams();
                lp2.topMargin = CommonUtil.dpToPx(45);
                mIntrductTv.setLayoutParams(lp2);
                break;
            case 9:
                mDescriptionLayout.setBackgroundResource(R.drawable.img_toast_down_right);
                mIntrductTv.setText(UiHelper.getHtml(getResources(), R.string.cmy_str_html_with_introduce, "车保卡", "等级越高，优惠越多"));
                y = y - CommonUtil.dpToPx(150);
                FrameLayout.LayoutParams lp3 = (FrameLayout.LayoutParams) mIntrductTv.getLayoutParams();
                lp3.topMargin = CommonUtil.dpToPx(45);
                mIntrductTv.setLayoutParams(lp3);
                break;
            case 10:
                mDescriptionLayout.setBackgroundResource(R.drawable.img_toast_top_right);
                mIntrductTv.setText(UiHelper.getHtml(getResources(), R.string.cmy_str_html_with_introduce, "完善车辆档案", "完善信息，享管家服务"));
                break;
            default:
                break;
        }


        // The entry's key is marked true before remove(0) drops the entry that holds it.
        CMYApplication.getInstance().getPreference().putBoolean(mIntrduceList.get(0).mTypeKey, true);
        // What is left in the list is exactly what isOtherIntroduce hands to the next instance.
        mIntrduceList.remove(0);


        // The computed x and y become left and top margins inside the parent FrameLayout. The cast
        // requires that parent type.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mDescriptionLayout.getLayoutParams();
        lp.leftMargin = x;
        lp.topMargin = y;
        mDescriptionLayout.setLayoutParams(lp);

    }


    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        super.onClick(v);
        if (v.getId() == R.id.introduce_layout) {
            isOtherIntroduce();
        }
    }




    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key also advances the queue, and the key event is still passed on to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            isOtherIntroduce();
        }

        return super.onKeyDown(keyCode, event);
    }


    /**
     * When entries remain, the same list goes back into the cache under the key that initView
     * reads, and a new instance is started. This instance finishes in either case, so only one
     * bubble shows at a time.
     */
    private void isOtherIntroduce() {
        if (mIntrduceList.size() > 0) {
            CMYApplication.getInstance().getTransferCache().put("key_tranfer_introduces", mIntrduceList);
            startNewActivity(CMYIntroduceFunctionActivity.class);
        }
        finish();
    }

}
