/*
 * Lists the items of an examination report, one row per test service, with a combined name, an
 * optional remark and an advice line. The remark view is hidden when there is no remark text. The
 * advice line always shows, using "无" when no advice is given.
 */
package com.evravex.manager.adapter.manager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evravex.manager.R;
import com.evravex.manager.adapter.CMYBaseAdapter;
import com.evravex.manager.response.manager.CMYExamineReport;

public class CMYExamineCategoryAdapter extends CMYBaseAdapter<CMYExamineReport.TestService> {
    public CMYExamineCategoryAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        // A fresh row gets a new holder stored as its tag; a reused row reads it back.
        ExamineCategoryViewHolder holder = null;
        if (null == convertView) {
            convertView = getInflateView(R.layout.item_examine_item);
            holder = new ExamineCategoryViewHolder();
            holder.nameView = (TextView) getElement(R.id.name);
            holder.statusView = (TextView) getElement(R.id.status);
            holder.adviceView = (TextView) getElement(R.id.advice);
            convertView.setTag(holder);
        } else {
            holder = (ExamineCategoryViewHolder) convertView.getTag();
        }

        CMYExamineReport.TestService item = list.get(i);
        // Joins category and service name with a full-width colon, for example "A：B".
        holder.nameView.setText(item.TestServiceCategoryName + "：" + item.TestServiceName);

        // Visibility is set in both branches so a reused row never shows the previous item's
        // remark.
        if (isNoneNullString(item.Remark)) {
            holder.statusView.setText(item.Remark);
            holder.statusView.setVisibility(View.VISIBLE);
        } else {
            holder.statusView.setVisibility(View.GONE);
        }

        if (isNoneNullString(item.Advise)) {
            holder.adviceView.setText(getResourceStr(R.string.cmy_str_examine_advice, item.Advise));
        } else {
            // With no advice the same resource string is filled with "无", so the line is never
            // left blank.
            holder.adviceView.setText(getResourceStr(R.string.cmy_str_examine_advice, "无"));
        }
        return convertView;
    }

    class ExamineCategoryViewHolder {
        TextView nameView;
        TextView statusView;
        TextView adviceView;

    }
}
