/*
 * Binds message rows, showing each CMYMessage's time, title and content, with the status image
 * shown only when Status is "0". View holders are cached in the row tag. Each bind hands the row
 * layout and its message to the base adapter's setOnChildClickListener, so the handler is tied to
 * the message now at this position.
 */
package com.evravex.manager.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evravex.manager.R;
import com.evravex.manager.response.CMYMessage;

public class CMYMessageAdapter extends CMYBaseAdapter<CMYMessage> {

	public class MessageViewHolder {
		public TextView timeText;
		public TextView nameText;
		public TextView contentText;
		public RelativeLayout itemLayout;
		public ImageView statusImage;
	}

	public CMYMessageAdapter(Context cxt) {
		super(cxt);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		MessageViewHolder holder = null;
		if (convertView == null) {
			convertView = getInflateView(R.layout.item_message);
			holder = new MessageViewHolder();
			holder.timeText = (TextView) getElement(R.id.cmy_activity_message_item_datetime);
			holder.nameText = (TextView) getElement(R.id.cmy_activity_message_name);
			holder.contentText = (TextView) getElement(R.id.cmy_activity_message_context);
			holder.itemLayout = (RelativeLayout) getElement(R.id.msg_item_layout);
			holder.statusImage = (ImageView) getElement(R.id.cmy_activity_message_img);
			convertView.setTag(holder);
		} else {
			holder = (MessageViewHolder) convertView.getTag();
		}
		CMYMessage message = list.get(position);
		holder.timeText.setText(message.Instime);
		holder.nameText.setText(message.Title);
		holder.contentText.setText(message.Content);
		// Status must be non-null here, as equals is called on it; any value other than "0" hides
		// the image.
		if (message.Status.equals("0")) {
			holder.statusImage.setVisibility(View.VISIBLE);
		} else {
			holder.statusImage.setVisibility(View.GONE);
		}
		setOnChildClickListener(holder.itemLayout, message);
		return convertView;
	}
}
