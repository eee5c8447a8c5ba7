package com.evravex.dtd.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evravex.common.json.JsonObject;
import com.evravex.dtd.model.ActivityItem;
import com.evravex.dtd.application.CMYApplication;
import com.evravex.dtd.util.PhoneUtils;
import com.evravex.manager.R;

import java.util.List;

/**
 * Shows each cached activity item as a centered image; tapping one opens its details by id.
 */
public class DTDPopActivitiesActivity extends CMYActivity {
	private LinearLayout container;
	private List selectTypes;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dtd_activity_pop_activities);
		container = (LinearLayout) findViewById(R.id.container);
		// Assumes the list was stored in the cache under this key before this activity started.
		selectTypes = (List) CMYApplication.getInstance().getCache().get("key_intent_select_type");
		findViewById(R.id.close).setOnClickListener(this);

		int width = PhoneUtils.getScreenWidth(context);
		int height = PhoneUtils.getScreenHeight(context);
		int w = (int) (width * 0.76);
		int h = (int) (height * 0.66);
		// One params object is shared by all images; each gets 76% of screen width by 66% of
		// height, with equal side margins.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, h);
		for (int i = 0; i < selectTypes.size(); i++) {
			final ActivityItem item = (ActivityItem) selectTypes.get(i);
			ImageView v = new ImageView(this);
			params.leftMargin = (width - w) / 2;
			params.rightMargin = (width - w) / 2;
			v.setLayoutParams(params);
			imageLoader.displayImage(item.getImageUrl(), v);
			v.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent i = new Intent(context, DTDActivityDetailsActivity.class);
					// The id is passed through the app cache, not through intent extras.
					CMYApplication.getInstance().getCache().put(DTDActivityDetailsActivity.KEY_INTENT_ACTIVITY_ID, item.getId());
					startActivity(i);
				}
			});
			container.addView(v);
		}
	}

	@Override
	public final void onDataReceived(JsonObject json) {
	}
}
