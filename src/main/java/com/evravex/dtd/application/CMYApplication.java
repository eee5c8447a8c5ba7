/*
 * Application subclass that exposes itself as a process-wide singleton once onCreate runs, lazily
 * creates and caches the store and repository objects, and holds session state: the current car,
 * the city, a one-shot flag and a list of photo items. The current car is rebuilt from a JSON
 * string saved under the "current_car" preference. Static helpers announce city or account changes
 * as broadcasts that receivers pick up by action string.
 */
package com.evravex.dtd.application;

import android.content.Intent;
import android.text.TextUtils;

import com.evravex.common.application.LXApplication;
import com.evravex.common.json.JsonObject;
import com.evravex.common.model.Model;
import com.evravex.dtd.data.DataRepository;
import com.evravex.dtd.data.PreferenceStore;
import com.evravex.dtd.data.impl.CarRepositoryImpl;
import com.evravex.dtd.data.impl.CarStoreImpl;
import com.evravex.dtd.data.impl.DataRepositoryImpl;
import com.evravex.dtd.data.impl.PreferenceStoreImpl;
import com.evravex.dtd.model.CarInfo;
import com.evravex.dtd.store.api.CarRepository;
import com.evravex.dtd.store.api.CarStore;
import com.evravex.dtd.util.StringUtils;
import com.ralvotro.multiphotopicker.model.PhotoItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CMYApplication extends LXApplication {

	private static CMYApplication instance = null;
	private List listeners;
	private boolean flag = false;

	@Override
	public final Model getRepositoryBase() {
		return getRepository();
	}

	/**
	 * Returns null until onCreate has stored the instance.
	 */
	public synchronized static CMYApplication getInstance() {
		return instance;
	}
	
	public final void addListener(PhotoItem item) {
		listeners.add(item);
	}

	public final List getListeners() {
		return listeners;
	}

	public CMYApplication() {
		this.listeners = new ArrayList();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first so that getInstance, and the lazy getters that hand the static instance to the
		// objects they build, work from here on.
		instance = this;
		AppReadyChecker.check(this);
	}

	public final CarStore getStorage() {
		// Created on first use and reused afterwards; the other three getters follow the same lazy
		// pattern.
		if (this.storage == null)
			this.storage = new CarStoreImpl(instance);
		return this.storage;
	}

	public final CarRepository getCarStore() {
		if (this.carRepository == null)
			this.carRepository = new CarRepositoryImpl(instance);
		return this.carRepository;
	}
	
	public final PreferenceStore getPreferenceStore() {
		if (this.preferenceStore == null)
			this.preferenceStore = new PreferenceStoreImpl();
		return this.preferenceStore;
	}
	public final DataRepository getRepository() {
		if (this.repository == null)
			this.repository = new DataRepositoryImpl(instance);
		return this.repository;
	}
	
	public final CarInfo getCurrentCar() {
		// Reloads from preferences when nothing is cached or the cached car has a non-empty id; a
		// cached car with an empty id is returned as it is. Missing or unparsable JSON falls back
		// to an empty CarInfo, so the result is not null.
		if(currentCar == null || !StringUtils.isEmpty(currentCar.getId())) {

				String currentCarString = (String) getInstance().getPreferences().get("current_car", "");
				if (!TextUtils.isEmpty(currentCarString)) {
					JSONObject o;
					try {
						o = new JSONObject(currentCarString);
						currentCar = new CarInfo(o);
					} catch (JSONException e) {
						e.printStackTrace();
						currentCar = new CarInfo();
					}
				} else {
					currentCar = new CarInfo();
				}
		}
		

		return currentCar;		
	}
	
	
	/**
	 * 加载当前车辆
	 *  
	 * **/
	public final void loadCurrentCar(){ 
		
		{
				// Unlike getCurrentCar this always reloads, parses with the library's JsonObject,
				// and on any parse failure leaves currentCar null; an empty preference still
				// yields an empty CarInfo.
				String currentCarString = (String)getInstance().getPreferences().get("current_car", "");
				if(!TextUtils.isEmpty(currentCarString))
				{
					CarInfo _car;
					try {
						JsonObject carOjb = new JsonObject(currentCarString);
						_car = new CarInfo(carOjb);
					} catch(Exception ex){  _car = null;  }
					
					currentCar = _car;
				} else {
					currentCar = new CarInfo();
				}
		}
	}
	
	
	
	public final void setCurrentCar(CarInfo car) {
		this.currentCar = car;
	}

	/** 用户当前汽车 **/
	private CarInfo currentCar;
	
	/*** 用户当前所在城市 ***/
	private String city;
	
	public final void setCity(String city) {
		this.city = city;
	}
	
	public final String getCity() {
		return this.city;
	}
	
	/**
	 * Reads and clears in one step, so after setFlag(true) only the next call returns true until
	 * setFlag runs again.
	 */
	public final boolean consumeFlag() {
		boolean flag = this.flag;
		this.flag = false;
		return flag;
	}

	public final void setFlag(boolean flag) {
		this.flag = flag;
	}

	private CarStore storage;
	private CarRepository carRepository;
	private PreferenceStore preferenceStore;
	private DataRepository repository;

	/** 切换城市 通知 **/
	public static void notifyCityChanged() {
		// The broadcast carries no extras and goes out through the application instance, so
		// onCreate must have run; receivers must register for this exact action string.
		Intent in = new Intent();
		in.setAction("android.intent.action.city.changed");
		getInstance().sendBroadcast(in);
	}
	
	/** 账户变更 通知 **/
	public static void notifyAccountChanged() {
		Intent in = new Intent();
		in.setAction("android.intent.action.account.changed");
		getInstance().sendBroadcast(in);
	}
}
