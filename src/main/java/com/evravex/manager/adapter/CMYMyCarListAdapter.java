/*
 * Lists car archives with a brand logo, a plate and the joined model text. The car whose RepoID
 * equals the repoId given at construction is marked as selected. Tapping the check image sends
 * that row's CMYCarArchives to the CheckListener, which the caller supplies and which must be
 * non-null.
 */
package com.evravex.manager.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evravex.manager.R;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.response.car.CMYCarArchives;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class CMYMyCarListAdapter extends CMYBaseAdapter<CMYCarArchives>{
	

	/**
	 * RepoID of the car to show as selected, compared by value against each row.
	 */
	private String repoId;
	private CheckListener mListener;

	public class CarViewHolder{
		private ImageView checkImage; // 是否选中
		private ImageView logoImage; // 车标
		private TextView plateText ; // 车牌号
		private TextView cityText ; // 车型信息
	}
	
	public CMYMyCarListAdapter(Context cxt , String repoId , CheckListener listener) {
		super(cxt);
		this.repoId = repoId;
		this.mListener = listener;
	}

	@Override
	public View getView(final int position , View convertView, ViewGroup arg2) {
		CarViewHolder holder = null;
		if(convertView == null){
			convertView = getInflateView(R.layout.item_my_car_list);
			holder = new CarViewHolder();
			holder.checkImage = (ImageView) getElement(R.id.img_query_check);
			holder.logoImage = (ImageView) getElement(R.id.cir_query_logo);
			holder.plateText = (TextView) getElement(R.id.tv_query_car_num);
			holder.cityText = (TextView) getElement(R.id.tv_query_car_city);
			convertView.setTag(holder);
		}else{
			holder = (CarViewHolder)convertView.getTag();
		}
		
		// When repoId is empty or null no background is set, so a recycled row keeps the check
		// image it showed before.
		if(isNoneNullString(repoId)){
			if(repoId.equals(list.get(position).RepoID)){
				holder.checkImage.setBackgroundResource(R.drawable.query_garage_check_select);
			}else{
				holder.checkImage.setBackgroundResource(R.drawable.query_garage_check_normal);
			}
		}
		// A new listener is attached on every bind, so it captures the current position rather
		// than the one the recycled view first had.
		holder.checkImage.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				mListener.onCheck(list.get(position));
				
			}
		});
		CMYApplication.getInstance().getImageLoaderManager().displayImage(mContext, list.get(position).CarInfo.CarBrandLogo, holder.logoImage);
		holder.plateText.setText(list.get(position).PlateNumber);
		// The four CarInfo parts are joined with no separator. CarInfo must be non-null for every
		// item, as it is also read for the logo above.
		holder.cityText.setText(list.get(position).CarInfo.CarBrandName + list.get(position).CarInfo.CarSeriesName 
				+ list.get(position).CarInfo.MarketName + list.get(position).CarInfo.CarYearName);
		return convertView;
	}
	
	public interface CheckListener{
		public void onCheck(CMYCarArchives archives);
	}

}
