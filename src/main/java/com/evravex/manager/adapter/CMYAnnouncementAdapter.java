/*
 * Binds announcements to rows showing title, publish time and content, reusing inflated rows
 * through a ViewHolder kept in the row's tag.
 */
package com.evravex.manager.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evravex.manager.R;
import com.evravex.manager.response.CMYListAnnouncement;
import com.evravex.manager.utils.StringFormatUtils;

/**
 * 公告列表适配器
 */
public class CMYAnnouncementAdapter extends
		CMYBaseAdapter<CMYListAnnouncement.Announcement> {

	public CMYAnnouncementAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = getInflateView(R.layout.item_announcement_layout);
			holder = new ViewHolder();

			holder.titleText = (TextView) getElement(R.id.title_tv);
			holder.timeText = (TextView) getElement(R.id.time_tv);
			holder.contentText = (TextView) getElement(R.id.content_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// An empty or null list leaves the row as inflated or recycled.
		if (list != null && list.size() > 0) {

			CMYListAnnouncement.Announcement item = list.get(position);

			// Empty fields skip setText, so a recycled row keeps the previous announcement's text
			// for that field.
			if (StringFormatUtils.isNotEmpty(item.Title)) {
				holder.titleText.setText(item.Title);
			}
			if (StringFormatUtils.isNotEmpty(item.Instime)) {
				holder.timeText.setText(item.Instime);
			}
			if (StringFormatUtils.isNotEmpty(item.Content)) {
				holder.contentText.setText(item.Content);
			}
		}
		return convertView;
	}

	public class ViewHolder {
		public TextView titleText;
		public TextView timeText;
		public TextView contentText;
	}
}
