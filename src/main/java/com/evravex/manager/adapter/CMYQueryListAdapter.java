/*
 * Binds each vehicle entry to a garage-query row showing its brand logo, plate number and either a
 * city line or a not-complete notice. The row whose id matches repoId gets the selected check
 * icon. Taps go to the QueryActionListener passed to the constructor: rows for incomplete vehicles
 * report onConfir, complete ones report onCheck, and the arrow reports onEdit. The selected id is
 * only compared when a row is bound, so a change made through setRepoId shows once rows are bound
 * again.
 */
package com.evravex.manager.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evravex.manager.R;
import com.evravex.manager.activity.util.ProgressDialogUtil;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.response.CMYVehicleListBean;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class CMYQueryListAdapter extends CMYBaseAdapter<CMYVehicleListBean.CarInfoList>{

	/**
	 * Id of the selected vehicle, compared as a string with each row's id; when it is null no row
	 * matches, because equals(null) is false.
	 */
	private String repoId;
	private QueryActionListener mListener;
	
	/**
	 * Every callback receives the row's repo id already converted with String.valueOf.
	 */
	public interface QueryActionListener{
		void onCheck(String repoId);
		void onEdit(String repoId,String plateNum);
		void onConfir(String repoId);
	}
	
	public CMYQueryListAdapter(Context context,String repoId,QueryActionListener mListener) {
		super(context);
		this.repoId = repoId;
		this.mListener = mListener;
	}
	
	/**
	 * Only stores the id and redraws nothing; rows pick it up on their next getView.
	 */
	public void setRepoId(String repoId){
		this.repoId = repoId;
	}
	
	public class QueryItemHolder{
		private LinearLayout linearLayout;
		private ImageView checkImage,logoImage,arrowImage;
		private TextView plateNumberText,cityText;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Final so the anonymous click handlers below can capture it and change this row's check
		// icon.
		final QueryItemHolder holder;
		// A new row is inflated and its child views are looked up once, then cached in the tag so
		// recycled rows skip the lookups.
		if(convertView ==null){
			convertView = getInflateView(R.layout.item_query_garage);
			holder = new QueryItemHolder();
			holder.checkImage = (ImageView) getElement(R.id.img_query_check);
			holder.logoImage = (ImageView) getElement(R.id.cir_query_logo);
			holder.plateNumberText = (TextView) getElement(R.id.tv_query_car_num);
			holder.cityText = (TextView) getElement(R.id.tv_query_car_city);
			holder.arrowImage = (ImageView) getElement(R.id.iv_query_right_arrow);
			holder.linearLayout = (LinearLayout) getElement(R.id.linear_query_car);
			convertView.setTag(holder);
		}else{
			holder = (QueryItemHolder)convertView.getTag();
		}
		
		// Final because every click handler below reads this row's id and plate number when it is
		// tapped, not when it is bound.
		final CMYVehicleListBean.CarInfoList carInfo = list.get(position);
		int resourceId;
		// Incomplete vehicles always show the "no" check icon and a fixed notice in place of the
		// city, and their taps confirm rather than select.
		if(!carInfo.isComplete()){
			holder.checkImage.setClickable(false);
			resourceId = R.drawable.query_garage_check_no;
			holder.checkImage.setBackgroundResource(resourceId);
			holder.cityText.setText(R.string.cmy_violation_query_no_per);
			holder.checkImage.setOnClickListener(new View.OnClickListener() {
				@Override
				@Instrumented
				public void onClick(View v) {
					VdsAgent.onClick(this, v);
					mListener.onConfir(String.valueOf(carInfo.getRepoId()));
				}
			});
			holder.linearLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				@Instrumented
				public void onClick(View v) {
					VdsAgent.onClick(this, v);
					holder.checkImage.setBackgroundResource(R.drawable.query_garage_check_no);
					mListener.onConfir(String.valueOf(carInfo.getRepoId()));
				}
			});
			holder.arrowImage.setOnClickListener(new View.OnClickListener() {
				@Override
				@Instrumented
				public void onClick(View v) {
					VdsAgent.onClick(this, v);
					holder.checkImage.setBackgroundResource(R.drawable.query_garage_check_no);
					mListener.onConfir(String.valueOf(carInfo.getRepoId()));
				}
			});
		}else{
			holder.checkImage.setClickable(true);
			holder.cityText.setText(ProgressDialogUtil.getFormattedString(mContext, R.string.cmy_violation_query_city,
					new Object[]{carInfo.getCityStationName()}));
			// For example, with repoId "12", a row whose getRepoId() converts to "12" gets the
			// selected icon and every other complete row gets the normal one.
			if (String.valueOf(carInfo.getRepoId()).equals(repoId)) {
				resourceId = R.drawable.query_garage_check_select;
			} else {
				resourceId = R.drawable.query_garage_check_normal;
			}
			holder.checkImage.setBackgroundResource(resourceId);
			holder.checkImage.setOnClickListener(new View.OnClickListener() {
				@Override
				@Instrumented
				public void onClick(View v) {
					VdsAgent.onClick(this, v);
					// Only this row's icon is switched here; other rows keep their old icon until
					// they are bound again from repoId.
					holder.checkImage.setBackgroundResource(R.drawable.query_garage_check_select);
					mListener.onCheck(String.valueOf(carInfo.getRepoId()));
				}
			});
			holder.linearLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				@Instrumented
				public void onClick(View v) {
					VdsAgent.onClick(this, v);
					holder.checkImage.setBackgroundResource(R.drawable.query_garage_check_select);
					mListener.onCheck(String.valueOf(carInfo.getRepoId()));
				}
			});
			holder.arrowImage.setOnClickListener(new View.OnClickListener() {
				@Override
				@Instrumented
				public void onClick(View v) {
					VdsAgent.onClick(this, v);
					holder.checkImage.setBackgroundResource(R.drawable.query_garage_check_select);
					mListener.onCheck(String.valueOf(carInfo.getRepoId()));
				}
			});
		}
		// The logo and plate are set for both complete and incomplete rows, so they sit outside
		// the branch.
		CMYApplication.getInstance().getImageLoaderManager().displayImage(mContext,carInfo.getCarBrandLogo(), holder.logoImage);
		holder.plateNumberText.setText(carInfo.getPlateNumber());
		// This runs after both branches and replaces the arrow listener set above, so an arrow tap
		// on any row reports onEdit with the id and plate number.
		holder.arrowImage.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				mListener.onEdit(String.valueOf(carInfo.getRepoId()),carInfo.getPlateNumber());
			}
		});
		
		return convertView;
	}

}
