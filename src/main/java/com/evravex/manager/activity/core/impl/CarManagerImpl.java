/*
 * Keeps the selected car in memory, backed by JSON stored under the current_car preference, and
 * fills car card views from it. getCurrentCar loads lazily and re-reads the preference whenever
 * the cached car is missing or has no market name. reloadCurrentCar always re-reads it, and
 * setCurrentCar changes only the cache. bindCarCardColor fills the card's brand, type and logo
 * views for the current car with a chosen text color. bindCarCardInternal does the same for a
 * given car and decides whether the card is clickable. The remaining methods delegate to these
 * under other names.
 */
package com.evravex.manager.activity.core.impl;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evravex.common.json.JsonObjectWrapper;
import com.evravex.manager.R;
import com.evravex.manager.activity.core.CarManager;
import com.evravex.manager.activity.util.ProgressDialogUtil;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.response.car.CMYCarArchives;
import com.evravex.manager.utils.StringFormatUtils;

/**
 * 当前车辆管理器实现类。
 *
 * <p>该类基于 {@link com.evravex.manager.activity.core.CarManager} 接口，
 * 负责当前选中车辆的状态维护、车辆卡片样式绑定以及默认车辆信息的切换逻辑。
 *
 * @see com.evravex.manager.activity.core.CarManager 当前车辆管理接口
 */
public class CarManagerImpl implements CarManager {

    /**
     * Cache of the selected car; null until first use, and this class never writes it back to the
     * preference.
     */
    private CMYCarArchives currentCar;

    @Override
    public CMYCarArchives getCurrentCar() {
        // Reloads when nothing is cached or the cached car has an empty MarketName, so a blank car
        // is re-read from the preference on every call until a named car is stored or set.
        if (currentCar == null || !StringFormatUtils.isNotEmpty(currentCar.CarInfo.MarketName)) {
            // 设置为最新的车辆信息
            String carInfo = CMYApplication.getInstance().getPreference().getString("current_car", "");
			// A missing stored value gives an empty CMYCarArchives rather than null, and so does a
			// value that fails to parse.
			if(TextUtils.isEmpty(carInfo)){
				currentCar = new CMYCarArchives();
			}else{
                try {
					JsonObjectWrapper parser = new JsonObjectWrapper(carInfo);
					currentCar = new CMYCarArchives(parser);
				} catch (Exception e) {
					e.printStackTrace();
					currentCar = new CMYCarArchives();
				}
			}
        }
        return currentCar;
    }

    @Override
    public void setCurrentCar(CMYCarArchives car) {
        // Only the cache changes. If the given car is null or has an empty MarketName, the next
        // getCurrentCar replaces it with the stored one.
        currentCar = car;
    }

    @Override
    public void reloadCurrentCar() {
        // Unlike getCurrentCar, this reads the preference even when a named car is cached.
        String carInfo = CMYApplication.getInstance().getPreference().getString("current_car", "");
        CMYCarArchives car = null;
        if(TextUtils.isEmpty(carInfo)){
            car = new CMYCarArchives();
        }else{
            // A value that fails to parse leaves car null, and null is cached. The next
            // getCurrentCar then sees null and falls back to the stored value or an empty car.
            try {
                JsonObjectWrapper parser = new JsonObjectWrapper(carInfo);
                car = new CMYCarArchives(parser);
            } catch (Exception e) {

            }
        }
        setCurrentCar(car);
    }

    @Override
    public void bindCarCardListener(Context context, View view, View.OnClickListener clickListener) {
        // Binds the current car, loading it first if nothing is cached.
        bindCarCardInternal(context, view, getCurrentCar(), clickListener, true);
    }

    @Override
    public void bindCarCardWithArchives(Context context, View view, View.OnClickListener clickListener, CMYCarArchives archives) {
        // DefaultCar must not be null because equals is called on it; the value 1 passes true as
        // the last flag and anything else passes false.
        if(archives.DefaultCar.equals("1")){
            bindCarCardInternal(context, view, archives, clickListener, true);
        }else{
            bindCarCardInternal(context, view, archives, clickListener, false);
        }
    }

    @Override
    public void bindCarCardColor(Context context, View view, int bgId) {
        // Looks up views through ProgressDialogUtil.findView; a view without car_brand is left
        // untouched.
        final TextView carBrand = (TextView) ProgressDialogUtil.findView(view, R.id.car_brand);
        if (carBrand == null) {
            return;
        }
        final ImageView carLogo = (ImageView) ProgressDialogUtil.findView(view, R.id.car_logo);
        final TextView carType = (TextView) ProgressDialogUtil.findView(view, R.id.car_type);
        // Both text views take the same color resource. For white, the card background is made
        // transparent; any other color leaves the background unchanged.
        carType.setTextColor(view.getResources().getColor(bgId));
        carBrand.setTextColor(view.getResources().getColor(bgId));
        if(bgId == R.color.white){
            RelativeLayout carLayout = (RelativeLayout) ProgressDialogUtil.findView(view, R.id.car_layout);
            ProgressDialogUtil.setViewBackground(carLayout, R.color.transparent);
        }
        final CMYCarArchives car = getCurrentCar();
        // 设置品牌的logo
        if (StringFormatUtils.isNotEmpty(car.CarInfo.CarBrandLogo)) {
            final String url = car.CarInfo.CarBrandLogo;
            CMYApplication.getInstance().getImageLoaderManager().displayImage(context, url, carLogo);
        } else {
            carLogo.setImageResource(R.drawable.img_default_car);
        }
        // 设置车辆的品牌信息
        if(StringFormatUtils.isNotEmpty(car.CarInfo.MarketName)){
            // The plate number goes on the brand line only when the car has a market name.
            carBrand.setText(car.PlateNumber);
        }
        if (car.CarInfo != null) {
        // The type text is brand, series and year joined by tabs with 款 appended; B, S and Y give
        // B, tab, S, tab, Y款. A car without a series shows MarketName instead.
        carType.setText(car.CarInfo.CarBrandName+"\t"+car.CarInfo.CarSeriesName + "\t"+car.CarInfo.CarYearName+"款");
        if(StringFormatUtils.isEmptyList(car.CarInfo.CarSeriesName)){
        	carType.setText(car.CarInfo.MarketName);
        }
        } else {
            carBrand.setText("");
        }
        // 未添加车辆时显示提示
        if(StringFormatUtils.isEmptyList(car.CarInfo.MarketName) && StringFormatUtils.isEmptyList(car.CarAge)){
            carType.setText(R.string.cmy_str_car_add_tip);
            carBrand.setVisibility(View.GONE);
        }else{
            carBrand.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Binds the given car to the card and skips a view without car_brand. A null listener makes
     * the card a static box: img_box background, disabled, not focusable or clickable, with the
     * arrow invisible. A listener receives clicks on car_layout, and the arrow shows
     * img_go_normal.
     */
    private void bindCarCardInternal(Context context, View view, CMYCarArchives car, View.OnClickListener clickListener, boolean carClick) {
        final TextView carBrand = (TextView) view.findViewById(R.id.car_brand);
        if (carBrand == null) {
            return;
        }
        final TextView carType = (TextView) view.findViewById(R.id.car_type);
		final ImageView jiahao_logo = (ImageView) view.findViewById(R.id.car_go);
		if(clickListener == null){
            jiahao_logo.setImageResource(R.drawable.img_main_right);
        }else{
            jiahao_logo.setImageResource(R.drawable.img_go_normal);
        }
        if(clickListener != null){
            view.findViewById(R.id.car_layout).setOnClickListener(clickListener);
        }else{
            RelativeLayout carLayout = (RelativeLayout) ProgressDialogUtil.findView(view, R.id.car_layout);
            ProgressDialogUtil.setViewBackground(carLayout, R.drawable.img_box);
            view.findViewById(R.id.car_layout).setFocusable(false);
            view.findViewById(R.id.car_layout).setEnabled(false);
            view.findViewById(R.id.car_layout).setClickable(false);
			jiahao_logo.setVisibility(View.INVISIBLE);
        }
        // 判断车的品牌信息是否存在，如果不存在就显示未添加车辆
        if(StringFormatUtils.isEmptyList(car.RepoID) && StringFormatUtils.isEmptyList(car.CarInfo.CarBrandName)){
            carBrand.setText(R.string.cmy_str_add_car_tip);
            carType.setVisibility(View.GONE);
        }else {
            final ImageView carLogo = (ImageView) view.findViewById(R.id.car_logo);
            if (car.CarInfo != null) {
                carType.setText(car.CarInfo.CarBrandName+"\t"+car.CarInfo.CarSeriesName + "\t"+car.CarInfo.CarYearName+"款");
            }
            if (car.CarInfo != null) {
                // CarDes is written back into the passed car, so the caller's object carries the
                // computed description after binding.
                car.CarDes = car.CarInfo.CarBrandName+"\t"+car.CarInfo.CarSeriesName + "\t"+car.CarInfo.CarYearName+"款";
            }
            if(car.CarDes !=null){
            // Concatenating null fields produces the text "null", so such a description falls back
            // to MarketName, as does a car without a series (stored with its market name only).
            if(car.CarDes.contains("null") || StringFormatUtils.isEmptyList(car.CarInfo.CarSeriesName)){
            	car.CarDes = car.CarInfo.MarketName;
            }
            }else{
            	car.CarDes = car.CarInfo.MarketName;
            }
            // 设置品牌的logo
            if (StringFormatUtils.isNotEmpty(car.CarInfo.CarBrandLogo)) {
                final String url = car.CarInfo.CarBrandLogo;
                CMYApplication.getInstance().getImageLoaderManager().displayImage(context, url, carLogo);
            }
            // Plate number and description are set last, and the type line is made visible again
            // in case an earlier binding hid it.
            carBrand.setText(car.PlateNumber);
            carType.setText(car.CarDes);
            carType.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void bindCarCard(Context context, View view) {
        // Uses text_color_dark, which is not white, so the card background stays as it is.
        bindCarCardColor(context, view, R.color.text_color_dark);
    }


    @Override
    public CMYCarArchives getCarArchives() {
        return getCurrentCar();
    }

    @Override
    public CMYCarArchives getCarInfo() {
        return getCurrentCar();
    }

    @Override
    public CMYCarArchives getDefaultCar() {
        return getCurrentCar();
    }

    @Override
    public void setCarArchives(CMYCarArchives car) {
        setCurrentCar(car);
    }

    @Override
    public void save(CMYCarArchives car) {
        setCurrentCar(car);
    }

    /**
     * Reloads before reading, so the result reflects the stored preference; an empty or unparsable
     * value still comes back as an empty car.
     */
    @Override
    public CMYCarArchives reloadAndGetCurrentCar() {
        reloadCurrentCar();
        return getCurrentCar();
    }

    @Override
    public void saveCarArchives() {
        reloadCurrentCar();
    }

    @Override
    public void bindCarView(Context context, View view, View.OnClickListener clickListener) {
        bindCarCardListener(context, view, clickListener);
    }

    @Override
    public void bindCar(Context context, View view, View.OnClickListener clickListener, CMYCarArchives archives) {
        bindCarCardWithArchives(context, view, clickListener, archives);
    }

    @Override
    public void bindSelectedCar(Context context, View view, View.OnClickListener clickListener, CMYCarArchives archives) {
        bindCarCardWithArchives(context, view, clickListener, archives);
    }

    @Override
    public void refreshCarView(Context context, View view, View.OnClickListener clickListener, CMYCarArchives archives) {
        bindCarCardWithArchives(context, view, clickListener, archives);
    }

    @Override
    public void setDefaultCar(Context context, View view, View.OnClickListener clickListener, CMYCarArchives archives) {
        bindCarCardWithArchives(context, view, clickListener, archives);
    }

    @Override
    public void showCarInfo(Context context, View view, View.OnClickListener clickListener, CMYCarArchives archives) {
        bindCarCardWithArchives(context, view, clickListener, archives);
    }

    @Override
    public void refreshCarStatus(Context context, View view) {
        bindCarCard(context, view);
    }

    @Override
    public void bindDefaultCar(Context context, View view) {
        bindCarCard(context, view);
    }
}
