/*
 * Builds a form for querying traffic violations by city, plate, VIN and engine number, then starts
 * the query screen with those values. onCreateView inflates the view once and loads city groups
 * from a bundled JSON asset. selectCity looks up a city name in those groups and decides which of
 * the VIN and engine fields are shown and how long their input may be. onResume refills the form
 * from the last saved query, or from the default city settings. The query button checks the fields
 * against the lengths selectCity stored, then saves them and opens the activity, while the city,
 * prefix and illustration dialogs feed back into the same fields.
 */
package com.evravex.dtd.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evravex.common.json.CMYJSONArray;
import com.evravex.common.json.CMYJSONObject;
import com.evravex.dtd.activity.CMYIllegalQueryActivity;
import com.evravex.dtd.adapter.CarPrefixAdapter;
import com.evravex.dtd.application.CMYApplication;
import com.evravex.dtd.model.CityGroupModel;
import com.evravex.dtd.model.CityModel;
import com.evravex.dtd.model.IllegalQueryModel;
import com.evravex.dtd.view.CitySelectDialog;
import com.evravex.dtd.view.OnCitySelectListener;
import com.evravex.manager.R;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class CMYIllegalQueryFragment extends CMYFragment {

    /**
     * Holds the CityGroupModel entries parsed from the asset. selectCity searches every group in
     * it, so it must be filled before onResume runs.
     */
    private List cityList = null;

    private RelativeLayout cityLayout = null;
    private RelativeLayout vinLayout = null;
    private RelativeLayout engineLayout = null;
    private TextView cityText = null;
    Button addButton = null;
    private EditText plateEdit = null;
    private EditText vinEdit = null;
    private EditText engineEdit = null;
    private Button vinGoButton = null;
    private Button engineGoButton = null;
    private Button queryButton = null;
    Dialog addressDialog = null;
    Dialog carNumDialog = null;

    /**
     * City matched by the last successful selectCity. It stays null until a match is found, the
     * query refuses to run while it is null, and its code is sent as the city key.
     */
    private CityModel selectedModel = null;
    /**
     * Inflated once and reused, so the fields and their listeners survive the view being
     * recreated.
     */
    private View rootView = null;

    /**
     * Required VIN and engine lengths of the selected city. 0 hides the field and skips its check,
     * 100 allows any length up to the 20-character filter, and any other n demands exactly n
     * characters.
     */
    private int vinLength = 0;
    private int engineLength = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        CMYJSONArray jsonArray = null;
        // Only the first call inflates and wires the views; later calls return the cached view.
        if (null == rootView) {

            rootView = inflater.inflate(R.layout.cmy_fragment_illegalquery,
                    null);

            cityLayout = (RelativeLayout) rootView
                    .findViewById(R.id.querycity_layout);
            cityText = (TextView) rootView.findViewById(R.id.querycity_tv);
            addButton = (Button) rootView.findViewById(R.id.button_add);
            plateEdit = (EditText) rootView.findViewById(R.id.car_detail_number);
            vinEdit = (EditText) rootView.findViewById(R.id.car_detail_carjiahao);
            engineEdit = (EditText) rootView.findViewById(R.id.et_fdj_num);
            vinGoButton = (Button) rootView.findViewById(R.id.button_jiahao_go);
            engineGoButton = (Button) rootView.findViewById(R.id.button_fdj_go);
            vinLayout = (RelativeLayout) rootView.findViewById(R.id.layout_vin);
            engineLayout = (RelativeLayout) rootView
                    .findViewById(R.id.layout_fdj);
            queryButton = (Button) rootView.findViewById(R.id.btn_illegal_goquery);
            queryButton.setOnClickListener(this);

            cityLayout.setOnClickListener(this);
            addButton.setOnClickListener(this);
            vinGoButton.setOnClickListener(this);
            engineGoButton.setOnClickListener(this);

            cityList = new ArrayList();

            // Reads the whole asset into one buffer sized by available() and decodes it as UTF-8.
            // Any failure shows an error dialog and leaves the city list empty, so no city can be
            // selected.
            try {
                InputStream is = activity.getAssets().open("city.json");
                byte[] buffer = new byte[is.available()];
                is.read(buffer);
                is.close();
                String json = new String(buffer, "utf-8");
                jsonArray = new CMYJSONArray(json);
            } catch (Exception e) {
                showAppDialog("数据异常，请返回重试");
            }
            if (null != jsonArray) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    cityList.add(new CityGroupModel(jsonArray.getJsonObject(i)));
                }
            }

        }

        // A cached view may still be attached to the container from an earlier creation, so it is
        // detached first to avoid giving one view two parents.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public final void onHidden() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // When no query is saved, or the saved JSON fails to parse, model stays null and the first
        // field access below throws. That sends control to the catch, which fills in the defaults.
        try {
            // 从preference中读取上次查询的信息
            String str = (String) CMYApplication.getInstance().getPreferences()
                    .get("illeaglquerydata", "");
            IllegalQueryModel model = null;
            if (!TextUtils.isEmpty(str)) {
                try {
                    CMYJSONObject json = new CMYJSONObject(str);
                    model = new IllegalQueryModel(json);

                } catch (Exception e) {
                    model = null;
                }
            }

            cityText.setText(model.city);
            selectCity(model.city);
            addButton.setText(model.province);
            plateEdit.setText(model.plate);
            // Moves the cursor to the end of the restored plate text.
            plateEdit.setSelection(plateEdit.getText().toString().length());
            vinEdit.setText(model.vin);
            engineEdit.setText(model.engine);


        } catch (Exception e) {
			// Falls back to the stored selected city, then the current city, then a fixed default,
			// and strips a trailing 市 before the lookup. If nothing matches, the text gets the
			// fixed default while selectedModel is left as it was; the plate prefix is also reset
			// to its default.
			String str = (String) CMYApplication.getInstance().getPreferences().get("current_city", "杭州");
			String select = (String) CMYApplication.getInstance().getPreferences().get("select_city",str);
			if(selectCity(select.replace("市", ""))){
				
				cityText.setText(select.replace("市", ""));
			}else{
				cityText.setText("杭州");
			}
			addButton.setText("浙");
        }

    }

    /**
     * Looks in every group for a city whose name equals strCity exactly. The break only leaves the
     * inner loop, so when several groups hold the name the last one wins. On a match it shows the
     * name and reconfigures the VIN and engine fields; with no match it returns false and leaves
     * the form and selectedModel untouched. A null strCity throws.
     */
    public final boolean selectCity(String strCity) {

        boolean bFlag = true;
        boolean bSelectCitySuccess = false;

        for (int i = 0; i < cityList.size(); i++) {

            List modelList = ((CityGroupModel) (cityList.get(i)))
                    .getModels();

            for (int j = 0; j < modelList.size(); j++) {

                if (strCity.equals(((CityModel) modelList.get(j))
                        .getName())) {

                    selectedModel = ((CityModel) modelList.get(j));
                    bSelectCitySuccess = true;
                    break;
                }

            }

        }

        if (bSelectCitySuccess) {
            cityText.setText(strCity);
            vinLength = selectedModel.getVinLength();
            engineLength = selectedModel.getEngineLength();
            
            // 长度为0表示不需要输入，100表示不限定位数
            if (vinLength == 0) {
                vinLayout.setVisibility(View.GONE);
            } else {
                // setFilters replaces the whole filter array, so switching city also replaces the
                // cap. For example, vinLength 6 caps input at 6 characters, while 100 caps it at
                // 20.
                if (vinLength == 100) {
                    vinEdit.setHint("请输入车架号");
                    vinEdit.setFilters(new InputFilter[] {new InputFilter.LengthFilter(20) });
                    vinLayout.setVisibility(View.VISIBLE);
                } else {
                    vinEdit.setHint("请输入车架号后" + vinLength + "位");
                    vinEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(vinLength)});
                    vinLayout.setVisibility(View.VISIBLE);
                }
            }

            // Same rules as the VIN field. The hint states the exact count, for example 6 when
            // engineLength is 6.
            if (engineLength == 0) {
                engineLayout.setVisibility(View.GONE);
            } else {
                if (engineLength == 100) {
                    engineEdit.setHint("请输入发动机号");
                    engineEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20)});
                    engineLayout.setVisibility(View.VISIBLE);
                } else {
					engineEdit.setHint("请输入" + engineLength + "位发动机号");
					engineEdit
							.setFilters(new InputFilter[] { new InputFilter.LengthFilter(engineLength) });
					engineLayout.setVisibility(View.VISIBLE);
                }
            }

        } else {
            bFlag = false;
        }
        return bFlag;
    }

    @SuppressLint("DefaultLocale")
    @Override
    public void onClick(View v) {
        // Every click from the form's controls arrives here and is dispatched by view id.
        super.onClick(v);
        switch (v.getId()) {

        // 违章查询
        case R.id.btn_illegal_goquery: {
            // The checks run in order and stop at the first failure with a toast: city, plate
            // present, plate length, engine number, then VIN.
            String city = cityText.getText().toString();
            // The plate is uppercased before it is checked and stored. Its prefix comes from
            // addButton, so the typed part must be exactly 6 characters.
            String plate = plateEdit.getText().toString().toUpperCase();
            if (TextUtils.isEmpty(city) || null == selectedModel) {
                showToast("请选择您要查询的城市");
                return;
            }
            if (TextUtils.isEmpty(plate)) {
                showToast("请输入您的车牌号码");
                return;
            }
            if (plate.length() != 6) {
                showToast("您输入的车牌号码长度错误");
                return;
            }
            // With engineLength 0 the field is hidden and not checked, yet its current text is
            // still saved and sent. With 100, only emptiness is checked.
            String engine = engineEdit.getText().toString();
            if (engineLength > 0) {
                if (TextUtils.isEmpty(engine)) {
                    showToast("请输入您的发动机号后" + engineLength + "位");
                    return;
                }
                
                if (engineLength != 100) {
                	if (engine.length() != engineLength) {
                		showToast("您输入的发动机号长度错误");
                		return;
                	}
                }
            }

            String vin = vinEdit.getText().toString();
            if (vinLength > 0) {
                if (TextUtils.isEmpty(vin)) {
                    showToast("请输入您的车架号后" + vinLength + "位");
                    return;
                }
                if (vinLength != 100) {
                  	if (vin.length() != vinLength) {
                		showToast("您输入的车架号长度错误");
                		return;
                	}
                }
              
            }



            // Saved under the key onResume reads, so the next visit restores this query.
            IllegalQueryModel model = new IllegalQueryModel(city,
                    addButton.getText().toString(), plate, vin, engine);
            CMYApplication
                    .getInstance()
                    .getPreferences()
                    .put("illeaglquerydata",
                            model.toJson().toString());
            Intent intent = new Intent();
            intent.putExtra("key_city", selectedModel.getCode());
            // The full plate is the prefix followed by the typed part; for example, a prefix
            // character followed by A12345 gives seven characters.
            String hphm = addButton.getText().toString() + plate;
            intent.putExtra("hphm", hphm);
            intent.putExtra("classno", vin);
            intent.putExtra("engineno", engine);
            intent.putExtra("key_intent_select_type", 1);
            // 打开违章查询Activity
            openActivityWithIntent(CMYIllegalQueryActivity.class, intent);

        }
            break;

        // 切换城市
        case R.id.querycity_layout: {
            // The chosen city comes back through listener, which applies it with selectCity.
            CitySelectDialog newText= new CitySelectDialog(activity, listener, 1, cityList);
            newText.show();

        }
            break;

        // 选择车牌前缀
        case R.id.button_add:
            showAddressDialog();
            break;
        // 查询车架号
        case R.id.button_jiahao_go: {
            showCarNumDialog(0);

        }
            break;
        case R.id.button_fdj_go:
            showCarNumDialog(1);
            break;

        default:
            break;
        }

    }

    /**
     * 显示车牌前缀的dialog
     */
    private void showAddressDialog() {
        // Builds the prefix list from a comma-separated string resource, one entry per grid cell.
        // The item listener receives the same list.
        List addressList = new ArrayList();
        String dtd_str_getaddress = getResString(R.string.dtd_str_getaddress);
        LayoutInflater inflater = activity.getLayoutInflater();
        View jiahoaView = inflater.inflate(R.layout.layout_selectcaeadd, null);
        GridView addressgGridView = (GridView) jiahoaView
                .findViewById(R.id.caradd_gridview);
        for (String address : dtd_str_getaddress.split(",")) {
            addressList.add(address);
        }

        CarPrefixAdapter caradd = new CarPrefixAdapter(activity, addressList);
        addressgGridView.setAdapter(caradd);
        addressgGridView.setCacheColorHint(0x00000000);
        addressgGridView.setAdapter(caradd);

        addressgGridView.setOnItemClickListener(new AddressItemClickListener(
                this, addressList));
        // The dialog is created once and reused, and each call replaces its content view with a
        // fresh grid.
        if (addressDialog == null) {
            addressDialog = new Dialog(activity, R.style.transparentFrameWindowStyle);
        }
        addressDialog.setContentView(jiahoaView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = addressDialog.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        wl.y = activity.getWindowManager().getDefaultDisplay().getHeight();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        addressDialog.onWindowAttributesChanged(wl);
        addressDialog.setCanceledOnTouchOutside(true);
        addressDialog.show();
    }

    /**
     * Ignores empty results. On success selectCity has already shown the name; on failure the
     * previous city and fields remain.
     */
    OnCitySelectListener listener = new OnCitySelectListener() {

        @Override
        public void onResult(String str) {

            if (!TextUtils.isEmpty(str)) {

                if (selectCity(str)) {
                    cityText.setText(str);
                } 
            }

        }
    };

    /**
     * 显示车架号或发动机号示意图的dialog
     */
    private void showCarNumDialog(int type) {

        // Shows a full-screen illustration dialog: type 1 uses img_cjh and any other value uses
        // img_vin. As with the prefix dialog, one Dialog is reused and its content is rebuilt on
        // each call.
        LayoutInflater inflater = activity.getLayoutInflater();
        View jiahoaView = inflater.inflate(R.layout.layout_show_carnum, null);
        ImageView img = (ImageView) jiahoaView.findViewById(R.id.show_img);
        LinearLayout layshownum = (LinearLayout) jiahoaView
                .findViewById(R.id.layout_shownum);
        layshownum.setOnClickListener(new ShowNumClickListener(this));
        if (type == 1) {
            img.setBackgroundResource(R.drawable.img_cjh);
        } else {
            img.setBackgroundResource(R.drawable.img_vin);
        }
        if (carNumDialog == null) {
            carNumDialog = new Dialog(activity, R.style.transparentFrameWindowStyle);
        }
        carNumDialog.setContentView(jiahoaView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Window window = carNumDialog.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        wl.y = activity.getWindowManager().getDefaultDisplay().getHeight();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.MATCH_PARENT;
        carNumDialog.onWindowAttributesChanged(wl);
        carNumDialog.setCanceledOnTouchOutside(true);
        carNumDialog.show();
    }

    /**
     * Any result delivered here is ignored.
     */
    @Override
    public final void onResult(CMYJSONObject data) {

    }

}
