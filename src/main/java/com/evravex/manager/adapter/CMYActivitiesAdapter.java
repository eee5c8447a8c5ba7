/*
 * Binds each activity entry to a list row showing its image, its title and a tag marker for new
 * items. Inflated rows are reused through a ViewHolder stored in the row's tag, so the lookups by
 * id run once per row view.
 */
package com.evravex.manager.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evravex.manager.R;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.response.CMYListActivities;

public class CMYActivitiesAdapter extends CMYBaseAdapter<CMYListActivities.CMYActivities> {


	public CMYActivitiesAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = getInflateView(R.layout.item_activity_activities);
			holder = new ViewHolder();

			holder.icon = (ImageView) getElement(R.id.activities_iv);
			holder.titleText = (TextView) getElement(R.id.activities_tv);
			holder.layout = (FrameLayout) getElement(R.id.activities_layout);
			holder.tagIcon = (ImageView) getElement(R.id.tag_iv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (list != null && list.size() > 0) {

			CMYListActivities.CMYActivities activities = list.get(position);

			// No load starts when Img is empty, so a recycled row keeps whatever image it last
			// showed; the title below behaves the same way.
			if (isNoneNullString(activities.Img)) {
				CMYApplication.getInstance().getImageLoaderManager()
						.loadImage(mContext, activities.Img, holder.icon);
			}
			if (isNoneNullString(activities.Title)) {
				holder.titleText.setText(activities.Title);
			}
			// The tag is shown only when IsNew is exactly "1". Null, empty or any other value
			// hides it, so the marker is reset on every bind.
			if (!TextUtils.isEmpty(activities.IsNew)) {
				if (activities.IsNew.equals("1")) {
					holder.tagIcon.setVisibility(View.VISIBLE);
				} else {
					holder.tagIcon.setVisibility(View.GONE);
				}
			} else {
				holder.tagIcon.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	public class ViewHolder {
		public ImageView icon;
		public TextView titleText;
		public FrameLayout layout;
		public ImageView tagIcon;
	}

}
