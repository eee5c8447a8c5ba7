/*
 * Shows each promotion read from the app cache under "key_intent_select_type" as a centered image,
 * and a tap opens that item's redirect address in the web screen. The list must already be in the
 * cache when onCreate runs, because it is read and iterated there.
 */
package com.evravex.dtd.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evravex.common.json.JsonObjectWrapper;
import com.evravex.common.util.CommonUtil;
import com.evravex.manager.activity.CMYActivity;
import com.evravex.manager.activity.CMYWebActivity;
import com.evravex.manager.response.CMYHomeManagerResponse;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.R;

import java.util.List;

/**
 * Shows each cached activity item as a centered image; tapping one opens its page.
 */
public class DTDPopActivitiesActivity extends CMYActivity {
	private LinearLayout container;
	private List selectTypes;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cmy_activity_pop_activities);
		container = (LinearLayout) findViewById(R.id.gallery_container);
		// Must be a non-null list of HomeAd items, since it is cast and iterated without a check.
		selectTypes = (List) CMYApplication.getInstance().getCache().get("key_intent_select_type");
		findViewById(R.id.close).setOnClickListener(this);

		int width = CommonUtil.getScreenWidth();
		int height = CommonUtil.getScreenHeight();
		int w = (int) (width * 0.76);
		int h = (int) (height * 0.66);
		// One LayoutParams object is shared by every image, sized to 76% of screen width and 66%
		// of screen height.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, h);
		for (int i = 0; i < selectTypes.size(); i++) {
			final CMYHomeManagerResponse.HomeAd item = (CMYHomeManagerResponse.HomeAd) selectTypes.get(i);
			ImageView v = new ImageView(this);
			// Equal side margins center each image: on a 1080-pixel-wide screen w is 820, so each
			// side gets 130.
			params.leftMargin = (width - w) / 2;
			params.rightMargin = (width - w) / 2;
			v.setLayoutParams(params);
			CMYApplication.getInstance().getImageLoaderManager().displayImage(mContext, item.PopupImg, v);
			v.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent i = new Intent(mContext, CMYWebActivity.class);
					i.putExtra("key_intent_url", item.RedirectUrl);
					startActivity(i);
				}
			});
			container.addView(v);
		}
	}

	@Override
	public final void handleResponse(JsonObjectWrapper json) {
	}
}
