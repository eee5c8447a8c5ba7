/*
 * Binds reminder entries to rows showing a clock, remaining-day text and a tip. Each row's time
 * area forwards clicks with its entry to the base class's child click listener. The fourth row
 * (position 3) is text-only and shows expireRestDay as plain text. The other rows show a day
 * count, and their clock and colour depend on clockColorStatus.
 */
package com.evravex.manager.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evravex.manager.R;
import com.evravex.manager.response.CMYHomeManagerReminderList;

public class CMYAdviceAdapter extends CMYBaseAdapter<CMYHomeManagerReminderList> {
	
	public CMYAdviceAdapter(Context ctx) {
		super(ctx);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = getInflateView(R.layout.layout_end_remind);
			holder = new ViewHolder();
			holder.timeLayout = (LinearLayout) getElement(R.id.relayout_maintain_time);
			holder.clockIcon = (ImageView) getElement(R.id.iv_end_time_maintain_clock);
			holder.dayText = (TextView) getElement(R.id.tv_end_time_num);
			holder.tipText = (TextView) getElement(R.id.tv_end_time_maintain_tip);
			holder.modText = (TextView) getElement(R.id.tv_end_mod);
			holder.arrowIcon = (ImageView) getElement(R.id.arrow_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}


		CMYHomeManagerReminderList adviceList = list.get(position);
		// The listener is set again on every bind, so a recycled row reports its current entry
		// rather than the one it was created for.
		setOnChildClickListener(holder.timeLayout, adviceList);
		int clockColorStatus = adviceList.clockColorStatus;
		String expireRestDay = adviceList.expireRestDay;
		String expireText = adviceList.expireText;
		
		// Gray clock, dark text and default visibilities are restored first because rows are
		// recycled; the branches below then change only what differs.
		holder.clockIcon.setBackgroundResource(R.drawable.time_gray);
		holder.dayText.setTextColor(getResourceColor(R.color.cmy_text_dark_light));
		holder.tipText.setText(expireText);
		
		// "5" becomes "5天", and "-3" becomes abs(3), giving "已超期3天". Integer.valueOf throws
		// NumberFormatException on non-numeric text. Position 3 is skipped here because it shows
		// the raw string instead.
		if (position != 3 && isNoneNullString(expireRestDay)) {
			Integer dayInt = Integer.valueOf(expireRestDay);
			if (dayInt < 0) {
				int day = Math.abs(dayInt);
				holder.dayText.setText("已超期" + day + "天");
			} else {
				holder.dayText.setText(expireRestDay + "天");
			}
		}

		holder.modText.setVisibility(View.GONE);
		holder.clockIcon.setVisibility(View.VISIBLE);
		holder.dayText.setVisibility(View.VISIBLE);
		
		// 第四项只显示文字
		if(position == 3){
			holder.arrowIcon.setVisibility(View.GONE);
			holder.modText.setVisibility(View.VISIBLE);
			holder.clockIcon.setVisibility(View.GONE);
			holder.dayText.setVisibility(View.GONE);
			holder.modText.setText(expireRestDay);
			holder.modText.setTextColor(getResourceColor(R.color.cmy_text_dark_light));
		}else{
			// Status 0 hides the clock and day count and shows modText. Status 2 shows the time
			// clock and orange day text. Any other value keeps the gray defaults set above.
			if (clockColorStatus == 0) {
				holder.modText.setVisibility(View.VISIBLE);
				holder.clockIcon.setVisibility(View.GONE);
				holder.dayText.setVisibility(View.GONE);
				holder.dayText.setTextColor(getResourceColor(R.color.cmy_reception_orange));
			} else if (clockColorStatus == 2) {
				holder.clockIcon.setVisibility(View.VISIBLE);
				holder.clockIcon.setBackgroundResource(R.drawable.time);
				holder.dayText.setTextColor(getResourceColor(R.color.cmy_reception_orange));
			}
		}

		return convertView;
	}

	class ViewHolder {
		LinearLayout timeLayout;
		ImageView clockIcon;
		TextView dayText;
		TextView tipText;
		TextView modText;
		ImageView arrowIcon;
	}
}
