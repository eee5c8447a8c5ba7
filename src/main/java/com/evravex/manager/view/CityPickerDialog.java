/*
 * Flattens the provinces' city lists into one list at construction, shows their names as dialog
 * rows, and maps a tapped row index straight back into that list.
 */
package com.evravex.manager.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.evravex.manager.illegal.model.City;
import com.evravex.manager.illegal.model.Province;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of the cities of the given provinces (Province); the one picked reaches the listener.
 */
public class CityPickerDialog {

	private Activity activity;
	private CityPickListener listener;
	private List<City> cities = new ArrayList<City>();

	/**
	 * provinces is a raw List whose elements are cast to Province and their cities to City; a
	 * wrong element type throws ClassCastException here, not when the dialog opens.
	 */
	public CityPickerDialog(Activity activity, CityPickListener listener, List provinces) {
		this.activity = activity;
		this.listener = listener;
		for (int i = 0; i < provinces.size(); i++) {
			List list = ((Province) provinces.get(i)).getCities();
			for (int j = 0; j < list.size(); j++) {
				cities.add((City) list.get(j));
			}
		}
	}

	public void showDialog() {
		// Names are built in the same order as cities, so the row index which in the click handler
		// is also the index of the picked City.
		String[] names = new String[cities.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = cities.get(i).getName();
		}
		new AlertDialog.Builder(activity).setItems(names, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				listener.onCityPicked(cities.get(which));
			}
		}).show();
	}
}
