/*
 * Shows a status change log as a timeline, with one row per log entry giving its time and content.
 * The first entry gets a visible point marker and orange text, and later entries hide the marker
 * and use light grey text. The list passed to the constructor becomes the adapter's data. Two
 * overrides resolve string and colour resource ids through the adapter's context.
 */
package com.evravex.manager.adapter.reception;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evravex.manager.R;
import com.evravex.manager.adapter.CMYBaseAdapter;
import com.evravex.manager.response.reception.CMYReceptionStatusChangeLog;

import java.util.List;

/**
 * 状态变更日志adapter
 */
public class CMYReceptionStatusChangeLogAdapter extends CMYBaseAdapter<CMYReceptionStatusChangeLog> {

    public CMYReceptionStatusChangeLogAdapter(Context context, List<CMYReceptionStatusChangeLog> logList) {
        super(context);
        // The caller's list object itself becomes the data, with no copy made here.
        list = logList;
    }

    @Override
    public String getResourceData(int resourceId) {
        // Looks up the string for a resource id in the adapter's context; an unknown id throws
        // Resources.NotFoundException.
        return mContext.getResources().getString(resourceId);
    }

    @Override
    public int getResourceColor(int resourceId) {
        return mContext.getResources().getColor(resourceId);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LogHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_reception_statuschangelog, null);
            viewHolder = new LogHolder();
            viewHolder.pointView = ((ImageView) convertView.findViewById(R.id.statuschangelog_point_iv));
            viewHolder.timeView = ((TextView) convertView.findViewById(R.id.statuschangelog_instime_tv));
            viewHolder.contentView = ((TextView) convertView.findViewById(R.id.statuschangelog_content_tv));
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (LogHolder) convertView.getTag();
        }

        if (list != null) {
            CMYReceptionStatusChangeLog statusLog = list.get(position);
            // Both branches set the marker visibility and both text colours. A view recycled from
            // row 0 therefore loses its orange highlight when reused for a later row, and the
            // reverse also holds.
            if (position == 0) {
                viewHolder.pointView.setVisibility(View.VISIBLE);
                viewHolder.timeView.setTextColor(mContext.getResources().getColor(R.color.cmy_text_orange));
                viewHolder.contentView.setTextColor(mContext.getResources().getColor(R.color.cmy_text_orange));
            } else {
                // INVISIBLE instead of GONE keeps the marker's space, so the time and content
                // columns line up with row 0.
                viewHolder.pointView.setVisibility(View.INVISIBLE);
                viewHolder.timeView.setTextColor(mContext.getResources().getColor(R.color.cmy_text_grey_light));
                viewHolder.contentView.setTextColor(mContext.getResources().getColor(R.color.cmy_text_grey_light));
            }
            viewHolder.timeView.setText(statusLog.Instime);
            viewHolder.contentView.setText(statusLog.Content);
        }
        return convertView;
    }

    /**
     * Caches the marker image and the two text views of one log row.
     */
    public class LogHolder {
        private ImageView pointView;
        public TextView timeView;
        public TextView contentView;
    }
}
