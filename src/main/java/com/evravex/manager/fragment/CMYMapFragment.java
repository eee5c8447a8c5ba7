/*
 * Forwards the fragment's start, stop and destroy-view callbacks to the MapView as resume, pause
 * and destroy, releasing the geocoder along with it, and handles the locate button.
 */
package com.evravex.manager.fragment;

import android.view.View;

import com.evravex.manager.R;
import com.evravex.manager.bean.CMYMerchant;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds merchant lists and search state on top of the map base. It
 * also ties the map view's lifecycle to the fragment.
 */
public abstract class CMYMapFragment extends CMYBaiduFragment implements View.OnClickListener{
	protected List<CMYMerchant> merchants = new ArrayList<CMYMerchant>();
	protected List<CMYMerchant> nearbyMerchants = new ArrayList<CMYMerchant>();
	protected boolean loading = false;
	protected boolean refreshing = false;
	protected String keyword = "";
	protected boolean searched = false;
	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
			case  R.id.map_button_location:
				// Setting firstLocate again makes updateLocation animate the camera back to the
				// current fix, not just move the marker.
				firstLocate  = true;
				updateLocation();
			default:
				break;
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (mapView!=null) {
			mapView.onDestroy();
		}
		if (geoCoder!=null) {
			geoCoder.destroy();
		}
	}
	@Override
	public void onStop() {
		// The map pauses on the fragment's onStop and resumes on onStart, not on onPause and
		// onResume.
		super.onStop();
		if (mapView!=null) {
			mapView.onPause();
		}
	}
	@Override
	public void onStart() {
		super.onStart();
		if (mapView!=null) {
			mapView.onResume();
		}
	}
}
