/*
 * Shows a yes/no radio group per CMYRadioItem and keeps the answers in a map keyed by OptionID.
 * Answers live in the adapter rather than in row views, so they survive scrolling and row reuse.
 * Each bind restores the stored answer before listening again. getIdCounts and getOptionIds read
 * the collected answers back.
 */
package com.evravex.manager.adapter.manager;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evravex.manager.R;
import com.evravex.manager.adapter.CMYBaseAdapter;
import com.evravex.manager.response.manager.CMYRadioItem;
import com.evravex.manager.utils.StringFormatUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.HashMap;
import java.util.Map;

public class CMYRadioAdapter extends CMYBaseAdapter<CMYRadioItem> {

    /**
     * Maps OptionID to "1" for yes or "0" for no; an option is present only after the user picks
     * one.
     */
    private Map<String, String> map = new HashMap<String, String>();

    public CMYRadioAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        RadioViewHolder holder;
        if (convertView == null) {
            convertView = getInflateView(R.layout.item_radio_group);
            holder = new RadioViewHolder();
            holder.textView = (TextView) getElement(R.id.name);
            holder.yesButton = (RadioButton) getElement(R.id.yes);
            holder.noButton = (RadioButton) getElement(R.id.no);
            holder.groupView = (RadioGroup) getElement(R.id.group);
            convertView.setTag(holder);
        } else {
            holder = (RadioViewHolder) convertView.getTag();
        }

        final CMYRadioItem item = list.get(i);
        holder.textView.setText(item.Content);
        // Removes the old listener first, so the check calls below cannot write into the map for
        // the item this reused row showed before.
        holder.groupView.setOnCheckedChangeListener(null);
        String answer = map.get(item.OptionID);
        if ("1".equals(answer)) {
            holder.groupView.check(R.id.yes);
        } else if ("0".equals(answer)) {
            holder.groupView.check(R.id.no);
        } else {
            // Options without a stored answer start with nothing selected.
            holder.groupView.clearCheck();
        }
        // The listener captures this row's item, so a change records the answer under the option
        // now shown.
        holder.groupView.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            @Instrumented
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                VdsAgent.onCheckedChanged(this, group, checkedId);
                // Any checked id other than yes is saved as "0".
                if (checkedId == R.id.yes) {
                    map.put(item.OptionID, "1");
                } else {
                    map.put(item.OptionID, "0");
                }

            }
        });
        return convertView;
    }

    public class RadioViewHolder extends TextHolder {
        public RadioGroup groupView;
        public RadioButton yesButton;
        public RadioButton noButton;
    }

    /**
     * Counts answered options only, since unanswered ones never enter the map.
     */
    public int getIdCounts() {
        return map.size();
    }

    /**
     * Builds "id:value," pairs in HashMap order, which is unspecified. For example answers A=1 and
     * B=0 give "A:1,B:0," before removeLastChar is applied to that text.
     */
    public String getOptionIds() {
        StringBuilder builder = new StringBuilder();
        for (String key : map.keySet()) {
            String value = map.get(key);
            builder.append(key + ":" + value + ",");
        }
        // An empty map builds empty text, so the method returns "" without calling removeLastChar.
        if (!TextUtils.isEmpty(builder.toString())) {
            String content = StringFormatUtils.removeLastChar(builder.toString());
            return content;
        }

        return "";
    }
}
