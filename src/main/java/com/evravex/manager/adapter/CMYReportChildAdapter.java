/*
 * Renders one test service of a report in one of two layouts chosen by whether it has result tags.
 * With results, it shows the service name as a result title, one inflated button per result string
 * in a FlowLayout, and the advice text. Without results, it shows the title row with the service
 * name and a status label picked from the Status code.
 */
package com.evravex.manager.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evravex.manager.R;
import com.evravex.manager.response.CMYCarReportBean;
import com.evravex.manager.view.FlowLayout;

public class CMYReportChildAdapter extends
		CMYBaseAdapter<CMYCarReportBean.TestService> {

	public CMYReportChildAdapter(Context context) {
		super(context);
	}

	public class ReportChildHolder {
		public TextView nameText, statusText, resultTitleText, adviseText;
		public FlowLayout resultLayout;
		public LinearLayout resultItemLayout, titleLayout;
		public View lineView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ReportChildHolder holder = null;
		if (convertView == null) {
			convertView = getInflateView(R.layout.item_report_child);
			holder = new ReportChildHolder();
			holder.nameText = (TextView) getElement(R.id.test_name_tv);
			holder.statusText = (TextView) getElement(R.id.test_status_tv);
			holder.resultTitleText = (TextView) getElement(R.id.result_title_tv);
			holder.resultLayout = (FlowLayout) getElement(R.id.result_layout);
			holder.adviseText = (TextView) getElement(R.id.advise_tv);
			holder.resultItemLayout = (LinearLayout) getElement(R.id.result_item);
			holder.titleLayout = (LinearLayout) getElement(R.id.title_layout);
			holder.lineView = (View) getElement(R.id.view_line);
			convertView.setTag(holder);
		} else {
			holder = (ReportChildHolder) convertView.getTag();
		}
		// A null or empty Result list both fall into the title-and-status layout.
		if (this.list.get(position).Result != null
				&& this.list.get(position).Result.size() > 0) {
			holder.resultItemLayout.setVisibility(View.VISIBLE);
			// The line and title row are hidden here and shown in the other branch, so a recycled
			// row never shows both layouts at once.
			holder.lineView.setVisibility(View.GONE);
			holder.titleLayout.setVisibility(View.GONE);
			holder.resultTitleText
					.setText(this.list.get(position).TestServiceName);
			// One params object is shared by every tag button in this row; MarginLayoutParams
			// margins are in pixels, so each button gets 20 left and right and 5 above and below.
			final ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.leftMargin = 20;
			lp.rightMargin = 20;
			lp.topMargin = 5;
			lp.bottomMargin = 5;
			// Clears the buttons left over from the row's previous binding, so a recycled view
			// does not gain extra tags.
			holder.resultLayout.removeAllViews();
			for (int j = 0; j < this.list.get(position).Result.size(); j++) {
				// The button is inflated with no parent, so it only gets layout params when
				// addView supplies lp.
				Button btn = (Button) LayoutInflater.from(mContext).inflate(
						R.layout.cmy_report_flowlayout_item, null);
				btn.setText(this.list.get(position).Result.get(j));
				holder.resultLayout.addView(btn, lp);
			}
			holder.adviseText.setText(this.list.get(position).Advise);
		} else {
			holder.resultItemLayout.setVisibility(View.GONE);
			holder.lineView.setVisibility(View.VISIBLE);
			holder.titleLayout.setVisibility(View.VISIBLE);
			holder.nameText.setText(this.list.get(position).TestServiceName);
			// Status "1" and "0" each map to a fixed label; the string is compared directly, so
			// Status must not be null.
			if (this.list.get(position).Status.equals("1")) {
				holder.statusText.setText("\u6709\u95ee\u9898");
			} else if (this.list.get(position).Status.equals("0")) {
				holder.statusText.setText("\u6b63\u5e38");
			}
		}

		return convertView;
	}

}
