/*
 * Binds violation records to list rows, one row per PeccancyListBean in the inherited list.
 * getView inflates item_violation_query only when no row view is supplied, caches its views in a
 * ViolationQueryHolder kept as the row's tag, then fills date, description and area. The record's
 * handle flag is passed to setTextByHandleState for the status label, and it also chooses the
 * divider color, the string templates for points and fine, and the text colors.
 */
package com.evravex.manager.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evravex.manager.R;
import com.evravex.manager.activity.util.ProgressDialogUtil;
import com.evravex.manager.response.CMYViolationQueryBean;

/**
 * description： 违章查询列表
 */
public class CMYViolationQueryAdapter extends CMYBaseAdapter<CMYViolationQueryBean.PeccancyListBean> {

    public CMYViolationQueryAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViolationQueryHolder holder;
        // Rows are recycled: only a null convertView is inflated and searched, while a reused view
        // brings its holder back through getTag, so each setter below overwrites what the row
        // showed for an earlier record.
        if (convertView == null) {
            convertView = getInflateView(R.layout.item_violation_query);
            holder = new ViolationQueryHolder();
            holder.lineView = getElement(R.id.view_line);
            holder.queryTimeView = (TextView) getElement(R.id.tv_query_time);
            holder.statusView = (TextView) getElement(R.id.tv_query_status);

            holder.pointView = (TextView) getElement(R.id.tv_query_point);
            holder.fineView = (TextView) getElement(R.id.tv_query_fine);
            holder.descView = (TextView) getElement(R.id.tv_query_desc);
            holder.areaView = (TextView) getElement(R.id.tv_query_area);
            convertView.setTag(holder);
        } else {
            holder = (ViolationQueryHolder) convertView.getTag();
        }

        // position indexes the inherited list directly, so it must lie inside that list's size.
        final CMYViolationQueryBean.PeccancyListBean bean = list.get(position);
        holder.queryTimeView.setText(bean.getPeccancyDateTime());
        holder.descView.setText(bean.getPeccancyDesc());
        holder.areaView.setText(bean.getPeccancyArea());
        // This one flag drives both branches below, e.g. true gives a gray divider and gray text,
        // false an orange divider and dark text.
        boolean handleState = bean.isHandleState();

        setTextByHandleState(holder.statusView, handleState);

        if (handleState) {
            holder.lineView.setBackgroundResource(R.color.query_line_gray);
            // Handled rows use the cmy_violation_query_item_* templates; Html.fromHtml parses the
            // string built from the template and the value, so any markup it carries becomes
            // styling on the TextView.
            holder.pointView.setText(Html
                    .fromHtml(ProgressDialogUtil.getFormattedString(mContext,
                            R.string.cmy_violation_query_item_point,
                            bean.getPoint())));
            holder.fineView.setText(Html
                    .fromHtml(ProgressDialogUtil.getFormattedString(mContext,
                            R.string.cmy_violation_query_item_fine,
                            bean.getFineAmount())));
            int gray = getResourceColor(R.color.query_handle_text);
            holder.pointView.setTextColor(gray);
            holder.fineView.setTextColor(gray);
            // The time line alone takes query_line_gray_handle, while points, fine, description
            // and area share query_handle_text.
            holder.queryTimeView.setTextColor(getResourceColor(R.color.query_line_gray_handle));
            holder.descView.setTextColor(gray);
            holder.areaView.setTextColor(gray);
        } else {

            // Unhandled rows switch to the templates without the item_ segment and color the area
            // lighter than time and description.
            holder.lineView.setBackgroundResource(R.color.cmy_reception_orange);
            holder.pointView.setText(Html
                    .fromHtml(ProgressDialogUtil.getFormattedString(mContext,
                            R.string.cmy_violation_query_point,
                            bean.getPoint())));
            holder.fineView.setText(Html
                    .fromHtml(ProgressDialogUtil.getFormattedString(mContext,
                            R.string.cmy_violation_query_fine,
                            bean.getFineAmount())));
            int dark = getResourceColor(R.color.cmy_text_dark);
            holder.queryTimeView.setTextColor(dark);
            holder.descView.setTextColor(dark);
            holder.areaView.setTextColor(getResourceColor(R.color.cmy_text_dark_light));
        }
        return convertView;
    }

    /**
     * 设置处理状态
     */
    public void setTextByHandleState(TextView statusView, boolean handleState) {
        // Handled records get the cmy_violation_query_handle text in query_handle_text, the same
        // color as the gray row body; all others get the un_handle text in
        // cmy_audit_status_return.
        if (handleState) {
            statusView.setText(getResourceData(R.string.cmy_violation_query_handle));
            statusView.setTextColor(getResourceColor(R.color.query_handle_text));
        } else {
            statusView.setText(getResourceData(R.string.cmy_violation_query_un_handle));
            statusView.setTextColor(getResourceColor(R.color.cmy_audit_status_return));
        }
    }

    /**
     * Per-row cache of the item_violation_query views, filled once per inflated row and stored as
     * its tag; as an inner class its private fields stay reachable from getView.
     */
    public class ViolationQueryHolder {
        private View lineView;
        private TextView queryTimeView;
        private TextView statusView;
        private TextView pointView;
        private TextView fineView;
        private TextView descView;
        private TextView areaView;
    }
}
