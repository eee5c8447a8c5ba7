/*
 * Binds home-page reminder rows, and each CMYHomeManagerDataList item picks which texts to show by
 * its numeric type. Types 1 to 4 show a title, a days-left or days-overdue state from
 * mExireRestDay and an expiry line, with the gray view shown and the time line hidden. Type 5
 * shows a service order whose numeric status getState turns into a label. Type 6 shows the
 * untreated count, total points and total fine. Rows are recycled through a RemindViewHolder kept
 * in the view tag.
 */
package com.evravex.manager.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evravex.manager.R;
import com.evravex.manager.response.CMYHomeManagerDataList;

public class CMYManagerRemindAdapter  extends CMYBaseAdapter<CMYHomeManagerDataList>{

	public class RemindViewHolder{
		public TextView typeText; // 类型
		public TextView stateText; // 状态
		public TextView sortText; // 服务内容
		public TextView sortTimeText; // 发起时间
		public View  divider;
		public View grayView;
	}
	
	public CMYManagerRemindAdapter(Context cxt) {
		super(cxt);
	}
	
	@Override
	public View getView(final int position , View convertView, ViewGroup arg2) {
		RemindViewHolder holder = null;
		if(convertView == null){
			convertView = getInflateView(R.layout.item_home_page_remind); 
			holder = new RemindViewHolder();
			holder.typeText = (TextView) this.getElement(R.id.tv_home_page_type);
			holder.stateText = (TextView) this.getElement(R.id.tv_home_page_state);
			holder.sortText = (TextView) this.getElement(R.id.tv_home_page_sort);
			holder.sortTimeText = (TextView) this.getElement(R.id.tv_home_page_sort_time);
			holder.divider = this.getElement(R.id.view);
			holder.grayView = this.getElement(R.id.gray_view);
			convertView.setTag(holder);
		}else{
			holder = (RemindViewHolder) convertView.getTag();
		}
		
		// list is the base adapter's data, and position must be within its size.
		CMYHomeManagerDataList data = list.get(position);
		
		// The time line is reset here because types 1 to 4 hide it and a recycled row may come
		// from one of them. A type outside 1 to 6 writes nothing, so apart from this visibility it
		// keeps what the recycled row last showed.
		holder.sortTimeText.setVisibility(View.VISIBLE);
		if (data.type == 1) {
			holder.typeText.setText(data.key1);
			this.mExireRestDay(holder, data);
			holder.sortText.setText("到期时间："+data.key2);
			holder.sortTimeText.setVisibility(View.GONE);
			holder.grayView.setVisibility(View.VISIBLE);
		} else if (data.type == 2) {
			holder.typeText.setText(data.key1);
			this.mExireRestDay(holder, data);
			holder.sortText.setText("到期时间："+data.key2);
			holder.sortTimeText.setVisibility(View.GONE);
			holder.grayView.setVisibility(View.VISIBLE);
		} else if (data.type == 3) {
			holder.typeText.setText(data.key1);
			this.mExireRestDay(holder, data);
			holder.sortText.setText("到期时间："+data.key2);
			holder.sortTimeText.setVisibility(View.GONE);
			holder.grayView.setVisibility(View.VISIBLE);
		} else if (data.type == 4) {
			holder.typeText.setText(data.key1);
			this.mExireRestDay(holder, data);
			holder.sortText.setText("到期时间："+data.key2);
			holder.sortTimeText.setVisibility(View.GONE);
			holder.grayView.setVisibility(View.VISIBLE);
		} else if (data.type == 5) {
			holder.typeText.setText(data.key1);
			holder.stateText.setText(getState(data.key4));
			holder.sortText.setText("服务内容：" + data.key2);
			holder.sortTimeText.setText("发起时间："+data.key3);
			holder.grayView.setVisibility(View.GONE);
		} else if (data.type == 6) {

			holder.typeText.setText(data.key1);
			holder.stateText.setText(data.key4 + "条未处理");
			holder.sortText.setText("总扣分：" + data.key3);
			holder.sortTimeText.setText("总罚款：￥" + data.key2);
			holder.grayView.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	/**
	 * Writes the state text from key3 read as a signed day count: "-3" gives "已超期3天" and "5" gives
	 * "剩余5天". key3 must hold a whole number, since Integer.valueOf throws otherwise. An empty or
	 * null key3 leaves the previous state text in place.
	 */
	private void mExireRestDay(final RemindViewHolder holder , final CMYHomeManagerDataList data){
		if (isNoneNullString(data.key3)) {
			Integer restDay = Integer.valueOf(data.key3);
			if (restDay < 0) {
				restDay = Math.abs(restDay);
				holder.stateText.setText("已超期" + restDay + "天");
			} else {
				holder.stateText.setText("剩余" + restDay + "天");
			}
		} 
	}
	
	/**
	 * Maps the status codes "0" to "6", "-1" and "-2" to their labels. Any other value, null
	 * included, gives an empty string, since equals is called on the literal.
	 */
	public String getState(String infostatus){
		String status = "";
		if ("0".equals(infostatus)) {
			status = "未受理";
		} else if ("1".equals(infostatus)) {
			status = "已受理";
		} else if ("2".equals(infostatus)) {
			status = "车管家已上路";
		} else if ("3".equals(infostatus)) {
			status = "车管家取车到店中";
		} else if ("4".equals(infostatus)) {
			status = "爱车已送达, 正在服务中";
		} else if ("5".equals(infostatus)) {
			status = "服务完成, 正在还车途中";
		} else if ("6".equals(infostatus)) {
			status = "服务完成, 已还车";
		} else if ("-1".equals(infostatus)) {
			status = "取消受理";
		} else if ("-2".equals(infostatus)) {
			status = "未评价";
		}
	 return status;
   }

	
}
