/*
 * Shows the promotion items held in the application's intent store as a vertical run of clickable
 * images, and finishes at once if the store has no list. Each image is 76% of the screen width and
 * 66% of its height, with equal side margins that centre it; a tap goes to a
 * PopActivityClickListener for that item.
 */
package com.evravex.manager.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evravex.common.data.JsonObject;
import com.evravex.manager.R;
import com.evravex.manager.model.PopActivityItem;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.util.DeviceUtil;

import java.util.List;

public class CMYPopActivitiesActivity extends CMYActivity {
	private LinearLayout container;
	private List activities;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dtd_activity_pop_activities);
		container=(LinearLayout) findViewById(R.id.container);
		// The list is passed through the application-wide store, not through intent extras.
		activities=(List) CMYApplication.getInstance().getIntentStore().get("key_intent_select_type");
		findViewById(R.id.close).setOnClickListener(this);
		
		final int screenWidth = DeviceUtil.getScreenWidth(context);
		final int screenHeight = DeviceUtil.getScreenHeight(context);
		
		// Example: a 1080 px wide screen gives (int) 820.8 = 820 px, so each side margin is (1080
		// − 820) / 2 = 130 px.
		int layoutWidth = (int) (screenWidth*0.76);
		int layoutHeight = (int) (screenHeight*0.66);
		
		// One LayoutParams object is shared by every image; each loop pass writes the same margins
		// into it.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(layoutWidth, layoutHeight);
		
		// A missing list closes the screen, while an empty list leaves the container empty and the
		// screen open.
		if(activities == null){
			finish();
			return;
		}
		
		for(int i=0;i<activities.size();i++){
			PopActivityItem activity = (PopActivityItem) activities.get(i);
			
			ImageView imageView = new ImageView(this);
			// center the image horizontally
			layoutParams.leftMargin = (screenWidth-layoutWidth)/2;
			layoutParams.rightMargin = (screenWidth-layoutWidth)/2;
			imageView.setLayoutParams(layoutParams);
			
			imageLoader.load(activity.getImageUrl(), imageView);
			
			imageView.setOnClickListener(new PopActivityClickListener(this, activity));
			
			container.addView(imageView);
		}
	}
	
	@Override
	public final void onResponse(JsonObject jsonObject) {}
}
