/*
 * Lists the user's saved cars, lets one be made the default or deleted, and opens a car's detail
 * page or the add-car wizard. Every server call goes through request with a type code (10 list, 13
 * set default, 14 delete), and onResponse switches on the inherited requestType to choose a
 * handler. The list is fetched again on every resume, every refresh and after a default change, so
 * the adapter shows the server's latest data.
 */
package com.evravex.manager.car.activity;

import android.content.Intent;
import android.os.Bundle;

import com.evravex.common.json.JsonArray;
import com.evravex.common.json.JsonObject;
import com.evravex.common.view.ToastHelper;
import com.evravex.manager.activity.CMYActivity;
import com.evravex.manager.activity.core.impl.DialogType;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.car.adapter.CarStoreAdapter;
import com.evravex.manager.car.adapter.CarStoreCallback;
import com.evravex.manager.car.model.UserCar;
import com.evravex.manager.car.request.CMYCarActionRequest;
import com.markupartist.d;
import com.markupartist.f;

import java.util.ArrayList;
import java.util.List;

public class CMYCarStoreActivity extends CMYActivity implements CarStoreCallback {

	/**
	 * Holds UserCar objects in display order. After each list load the default car, if there is
	 * one, sits at index 0.
	 */
	private List cars = null;
	private CarStoreAdapter carAdapter = null;
	/**
	 * Set by onCarAction and read by deleteCar and by the delete branch of onResponse, so a car
	 * action must come before either of them.
	 */
	private UserCar selectedCar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(2130903064);
		cars = new ArrayList();
		this.setupActionBar(2131230985, new d(f.RES_TV, 2131231531), this);
		this.initView();
		carAdapter = new CarStoreAdapter(context);
		listView.setAdapter(carAdapter);
		carAdapter.setCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		this.loadCars();
	}

	@Override
	public final void onRefresh() {
		super.onRefresh();
		this.loadCars();
	}

	private void loadCars() {
		this.request("v1/car/my-car-list", null, 10);
	}

	public final void deleteCar() {
		// Deletes the car chosen in the last onCarAction. The reply (type 14) removes that car
		// from the local list without reloading.
		this.request("v1/car/del-my-car", new CMYCarActionRequest(this.selectedCar.id), 14);
	}

	@Override
	public final void onCarAction(UserCar car, int action) {
		selectedCar = car;
		// Action 1 asks the server to make this car the default, and the reply (type 13) triggers
		// a fresh list load. Action 0 only opens the confirmation dialog.
		switch (action) {
		case 1:
			this.request("v1/car/set-default-car", new CMYCarActionRequest(selectedCar.id), 13);
			break;
		case 0:
			this.showDialog(DialogType.DELCAR, 2131230981, null);
			break;
		default:
			break;
		}
	}

	@Override
	public final void openCarDetail(String id) {
		Intent intent = new Intent();
		intent.putExtra("intent_data", id);
		intent.setClass(context, CMYCarDetailActivity.class);
		openPage(intent);
	}

	@Override
	public final void onResponse(JsonObject response) {
		this.checkResponse(response);
		switch (requestType) {
		case 10:
			// 获取车库列表
			cars.clear();
			// Each list load rebuilds cars from data.cars in server order.
			JsonArray all = response.getObject("data").getArray("cars");
			for (int i = 0; i < all.length(); i++) {
				UserCar car = new UserCar(all.getObject(i));
				cars.add(car);
			}

			// 把默认车设为当前车并移到列表首位
			for (int i = 0; i < cars.size(); i++) {
				// This swaps rather than shifts: with cars [A, B, C] and C the default, the result
				// is [C, B, A]. Only the first car whose isDefault is "1" is used, and it is also
				// saved as the current car in the helper and in prefs.
				UserCar car = (UserCar) cars.get(i);
				if (car.isDefault.equals("1")) {
					CMYApplication.getInstance().getCarHelper().setCurrentCar(car);
					CMYApplication.getInstance().getPrefs().put("current_car", car.toJson().toString());
					if (i != 0) {
						UserCar first = (UserCar) cars.get(0);
						cars.set(0, car);
						cars.set(i, first);
					}
					break;
				}
			}

			carAdapter.setData(cars);
			break;
		// After the default changes, the app cache is wiped, a toast confirms the change and the
		// list is fetched again so the new default moves to the top.
		case 13:
			// 设置默认车
			CMYApplication.getInstance().getCache().clear();
			Integer msg = 2131231499;
			ToastHelper.getInstance().show(msg);
			this.loadCars();
			break;
		case 14:
			// 删除车
			for (int i = 0; i < cars.size(); i++) {
				// Removes only the first car whose id matches selectedCar. If none matches, the
				// list is left as it was.
				if (((UserCar) cars.get(i)).id.equals(selectedCar.id)) {
					cars.remove(i);
					break;
				}
			}
			carAdapter.setData(cars);
			break;
		default:
			break;
		}
	}

	@Override
	public final void onNext() {
		super.onNext();
		// Starts the add-car wizard at the brand step.
		openPage(CMYGuideCarBrandActivity.class);
	}
}
