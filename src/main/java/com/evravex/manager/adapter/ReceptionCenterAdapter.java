/*
 * Binds reception-center cases to item_receptioncenter rows. getView reuses a
 * ReceptionCenterHolder per row, picks the type icon from CaseType, copies title, time and
 * content, colors the status line from Status and shows StatusDesc, then hands the row and its
 * item to setOnChildClickListener. getUrlList is a separate helper that turns a list of strings
 * into an array.
 */
package com.evravex.manager.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evravex.manager.R;
import com.evravex.manager.response.reception.CMYReceptionCenter;

import java.util.List;

/**
 * 接待中心适配器
 */
public class ReceptionCenterAdapter extends CMYBaseAdapter<CMYReceptionCenter> {

	public ReceptionCenterAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ReceptionCenterHolder holder;
		// Only a fresh row is inflated and searched; a recycled one returns its holder through
		// getTag.
		if (convertView == null) {
			holder = new ReceptionCenterHolder();
			convertView = getInflateView(R.layout.item_receptioncenter);
			holder.typeImage = (ImageView) getElement(R.id.re_item_typy_img);

			holder.titleView = (TextView) getElement(R.id.receptioncenter_item_title);

			holder.typeView = (TextView) getElement(R.id.receptioncenter_item_type);

			holder.contentView = (TextView) getElement(R.id.receptioncenter_item_content);

			holder.timeView = (TextView) getElement(R.id.receptioncenter_item_inittime);

			convertView.setTag(holder);
		} else {
			holder = (ReceptionCenterHolder) convertView.getTag();
		}

		final CMYReceptionCenter cmyReceptionCenter = list.get(position);
		int cashType=cmyReceptionCenter.CaseType;
		// CaseType 9, 8, 7, 5 and 1 each set their own drawable as the icon's background; any
		// other value sets no icon here.
		if(cashType==9){
			holder.typeImage.setBackgroundResource(R.drawable.img_pre_inspection);
		}else if(cashType==8){
			holder.typeImage.setBackgroundResource(R.drawable.img_quotation_acceptance);
		}else if(cashType==7){
			holder.typeImage.setBackgroundResource(R.drawable.img_talk);
		}else if(cashType==5){
			holder.typeImage.setBackgroundResource(R.drawable.img_car_examination);
		}else if(cashType==1){
			holder.typeImage.setBackgroundResource(R.drawable.img_accept_the_danger);
		}

		holder.titleView.setText(cmyReceptionCenter.Title);
		holder.timeView.setText(cmyReceptionCenter.Instime);
		holder.contentView.setText(cmyReceptionCenter.Content);

		// Status colors: -2, 6 and 7 take dark-light, 0 orange, 1 to 5 green; the default is also
		// green, so any other value, e.g. 12, looks like 1 to 5.
		switch (cmyReceptionCenter.Status) {
		case -2:
		case 6:
		case 7:
			holder.typeView.setTextColor(getResourceColor(R.color.cmy_text_dark_light));
			break;
		case 0:
			holder.typeView.setTextColor(getResourceColor(R.color.cmy_font_orange));
			break;
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
			holder.typeView.setTextColor(getResourceColor(R.color.cmy_reception_green));
			break;

		default:
			holder.typeView.setTextColor(getResourceColor(R.color.cmy_reception_green));
			break;
		}
		// StatusDesc replaces the label only when it is neither null nor empty.
		if (!TextUtils.isEmpty(cmyReceptionCenter.StatusDesc)) {
			holder.typeView.setText(cmyReceptionCenter.StatusDesc);
		}

		setOnChildClickListener(convertView, cmyReceptionCenter);
		return convertView;
	}

	/**
	 * Copies urls in order into an array of the same length; an empty list gives an empty array,
	 * and a null list throws NullPointerException at size().
	 */
	public String[] getUrlList(List<String> urls) {

		String[] urlList = new String[urls.size()];
		for (int i = 0; i < urls.size(); i++) {
			urlList[i] = urls.get(i);
		}

		return urlList;
	}

	/**
	 * Per-row cache of the item_receptioncenter views, kept as the row view's tag.
	 */
	class ReceptionCenterHolder {
		public ImageView typeImage;
		public TextView titleView;
		public TextView typeView;
		public TextView contentView;
		public TextView timeView;
	}
}
