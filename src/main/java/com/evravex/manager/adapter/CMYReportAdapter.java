/*
 * Binds each report category to a row holding its name and a nested CMYListView. The nested list
 * shows that category's TestService entries through a CMYReportChildAdapter.
 */
package com.evravex.manager.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evravex.common.view.CMYListView;
import com.evravex.manager.R;
import com.evravex.manager.response.CMYCarReportBean;

public class CMYReportAdapter extends CMYBaseAdapter<CMYCarReportBean.Items> {

	public CMYReportAdapter(Context context) {
		super(context);
	}
	
	public class ReportItemHolder {
		public TextView titleText;
		public CMYListView childListView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ReportItemHolder holder = null;
		if(convertView == null){
			convertView = getInflateView(R.layout.item_report);
			holder = new ReportItemHolder();
			holder.titleText = (TextView)getElement(R.id.report_title_tv);
			holder.childListView = (CMYListView)getElement(R.id.report_parent_lv);
			convertView.setTag(holder);
		}else{
			holder = (ReportItemHolder)convertView.getTag();
		}
		holder.titleText.setText(this.list.get(position).TestServiceCategoryName);
		// A fresh child adapter is built on every bind, so a recycled row never keeps the previous
		// category's entries when this one has a TestService list.
		if(this.list.get(position).TestService != null){
			CMYReportChildAdapter adapter = new CMYReportChildAdapter(mContext);
			// invalidateData hands the category's entries to the child adapter before it is
			// attached.
			adapter.invalidateData(this.list.get(position).TestService);
			holder.childListView.setAdapter(adapter);
		}
		return convertView;
	}
}
