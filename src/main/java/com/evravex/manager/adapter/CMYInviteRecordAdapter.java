/*
 * Shows invite records: invitee mobile, time, a status word taken from BonusStatus, and a remark.
 * It overrides the base resource helpers to read strings and colors straight from the context's
 * resources.
 */
package com.evravex.manager.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evravex.manager.R;
import com.evravex.manager.response.CMYInviteRecord;

public class CMYInviteRecordAdapter extends CMYBaseAdapter<CMYInviteRecord> {
	public CMYInviteRecordAdapter(Context context) {
		super(context);
	}

	@Override
	public String getResourceData(int resId) {
		return mContext.getResources().getString(resId);
	}

	@Override
	public int getResourceColor(int colorId) {
		return mContext.getResources().getColor(colorId);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		InviteRecordViewHolder holder = null;
		if (convertView == null) {
			convertView = getInflateView(R.layout.item_invite_record);
			holder = new InviteRecordViewHolder();
			holder.mobileText = (TextView) getElement(R.id.invitee_moblie);
			holder.timeText = (TextView) getElement(R.id.instime);
			holder.statusText = (TextView) getElement(R.id.bonus_status);
			holder.remarkText = (TextView) getElement(R.id.remark);
			convertView.setTag(holder);
		} else {
			holder = (InviteRecordViewHolder) convertView.getTag();
		}

		if (list != null) {
			CMYInviteRecord record = list.get(position);
			holder.mobileText.setText(record.InviteeMobile);
			holder.timeText.setText(record.Instime);
			// BonusStatus "1" shows 已消费; any other value, including null or empty, shows 已兑换.
			holder.statusText.setText(isNoneNullString(record.BonusStatus)
					&& record.BonusStatus.equals("1") ? "已消费" : "已兑换");
			// The literal text "null" shows as blank; putting the constant first means a null
			// Remark is compared without throwing.
			holder.remarkText.setText("null".equals(record.Remark) ? "" : record.Remark);
		}

		return convertView;
	}

	public class InviteRecordViewHolder {
		private TextView mobileText;
		public TextView timeText;
		public TextView statusText;
		public TextView remarkText;
	}
}
