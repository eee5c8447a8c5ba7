/*
 * Lets the user turn push message categories on or off and pick a time window. Toggle i stands for
 * PushConstants.PUSH_MSG_TYPES[i]. initView restores the toggles from the saved add list and
 * restores the time label. Tapping the label opens a picker for result 106. Nothing is saved until
 * onDestroy: it calls setValue to sort the types into add and delete lists, stores them, sends
 * them to PushManager.setTags and delTags, and saves the label text.
 */
package com.evravex.manager.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.baidu.android.pushservice.PushManager;
import com.evravex.manager.R;
import com.evravex.manager.activity.CMYActivity;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.constant.PushConstants;
import com.evravex.manager.pop.CMYSelectPushTimeActivity;
import com.evravex.manager.utils.StringFormatUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

public class CMYPushSettingActivity extends CMYActivity {

    private TextView mTltv;
    /**
     * The order must match PushConstants.PUSH_MSG_TYPES, because the shared index is the only link
     * between a toggle and its tag.
     */
    private ToggleButton[] toggleButtons;
    /**
     * Both lists start empty with each instance and are filled only by setValue during onDestroy.
     */
    private final List<String> addPUSH_TAGS = new ArrayList<String>();
    private final List<String> delPUSH_TAGS = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cmy_activity_push_setting);
        initView();
    }

    private void initView() {
        initActionBar(R.string.cmy_str_push_setting, this);
        toggleButtons = new ToggleButton[]
                {
                        (ToggleButton) findViewById(R.id.push_msg_sys_tb),
                        (ToggleButton) findViewById(R.id.push_msg_huodong_tb),
                        (ToggleButton) findViewById(R.id.push_msg_check_tb),
                        (ToggleButton) findViewById(R.id.push_msg_coupon_tb),
                        (ToggleButton) findViewById(R.id.push_msg_insurance_tb),
                        (ToggleButton) findViewById(R.id.push_msg_illegal_tb)
                };
        mTltv = (TextView) findViewById(R.id.push_time_limit_tv);
        mTltv.setOnClickListener(this);
        String pushTags = CMYApplication.getInstance().getPreference().get
                ("push_tag_add", "");
        String delTags = CMYApplication.getInstance().getPreference().get
                ("push_tag_del", "");
        // 根据已保存的tag恢复各开关的状态
        if (!TextUtils.isEmpty(pushTags) || !TextUtils.isEmpty(delTags)) {
            String[] pushstag = pushTags.split(",");
            boolean b;
            for (int i = 0; i < PushConstants.PUSH_MSG_TYPES.length; i++) {
                b = true;
                for (String tag : pushstag) {
                    if (tag.equals(PushConstants.PUSH_MSG_TYPES[i])) {
                        toggleButtons[i].setChecked(true);
                        b = false;
                        break;
                    }
                }

                if (b) toggleButtons[i].setChecked(false);
            }
        }

        String push_time_limit = CMYApplication.getInstance().getPreference().get
                ("push_time_limit",
                        "");
        // An empty saved value leaves the label text from the layout.
        if (!TextUtils.isEmpty(push_time_limit)) {
            mTltv.setText(push_time_limit);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK, and 106 is the request code used in onClick, so a cancelled
        // picker changes nothing.
        if (resultCode == -1) {
            if (requestCode == 106) {
                Object o = data.getExtras().get("key_intent_date");
                // An empty returned value resets the label to the default text instead of blank.
                if (TextUtils.isEmpty(o.toString())) mTltv.setText(R.string
                        .cmy_str_push_time_limit_default);
                else mTltv.setText(o.toString());
            }
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        super.onClick(v);
        switch (v.getId()) {
            case R.id.push_time_limit_tv:
                Intent intent = new Intent();
                // The current label text is passed to the picker under "key_intent_time".
                intent.putExtra("key_intent_time", mTltv.getText().toString());
                intent.setClass(mContext, CMYSelectPushTimeActivity.class);
                startNewActivityForResult(intent, 106, false);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // setValue must fill the lists before they are joined, stored and sent below.
        setValue();

        StringBuffer addbuffer = new StringBuffer();
        // Each list is stored as a comma-joined string with the trailing comma removed. For
        // example, [a,b] becomes "a,b". An empty add list is stored as an empty string; an empty
        // delete list leaves the previous preference value in place.
        if (addPUSH_TAGS.size() > 0) {
            for (int i = 0; i < addPUSH_TAGS.size(); i++) {
                addbuffer.append(addPUSH_TAGS.get(i) + ",");
            }
        }
        CMYApplication.getInstance().getPreference().put("push_tag_add", addPUSH_TAGS.size() > 0
                ? StringFormatUtils.removeLastChar(addbuffer.toString()) : "");

        if (delPUSH_TAGS.size() > 0) {
            StringBuffer delbuffer = new StringBuffer();
            for (int i = 0; i < delPUSH_TAGS.size(); i++) {
                delbuffer.append(delPUSH_TAGS.get(i) + ",");
            }
            // Only a non-empty delete list is stored; the add list is always stored above.
            CMYApplication.getInstance().getPreference().put("push_tag_del", StringFormatUtils
                    .removeLastChar(delbuffer.toString()));
        }

        // Checked types are registered and unchecked ones removed, and both calls run on every
        // exit, even when nothing changed.
        PushManager.setTags(mContext, addPUSH_TAGS);
        // 去除tag
        PushManager.delTags(mContext, delPUSH_TAGS);
        // The label is saved as shown, including the default text, so initView restores it as is.
        CMYApplication.getInstance().getPreference().put("push_time_limit",
                mTltv.getText().toString());

    }

    private void setValue() {
        // Each type lands in exactly one list: a checked type is added to the add list and removed
        // from the delete list, and the reverse for an unchecked one.
        for (int i = 0; i < toggleButtons.length; i++) {
            if (toggleButtons[i].isChecked()) {
                addPUSH_TAGS.add(PushConstants.PUSH_MSG_TYPES[i]);
                if (delPUSH_TAGS.contains(PushConstants.PUSH_MSG_TYPES[i])) {
                    delPUSH_TAGS.remove(PushConstants.PUSH_MSG_TYPES[i]);
                }
            } else {
                delPUSH_TAGS.add(PushConstants.PUSH_MSG_TYPES[i]);
                if (addPUSH_TAGS.contains(PushConstants.PUSH_MSG_TYPES[i])) {
                    addPUSH_TAGS.remove(PushConstants.PUSH_MSG_TYPES[i]);
                }
            }
        }

    }

}
