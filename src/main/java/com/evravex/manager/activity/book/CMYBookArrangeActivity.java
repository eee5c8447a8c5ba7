/*
 * Books a service case. The screen shows the incoming service name and count, lets the member pick
 * a date, an address and a detailed address through other screens, type a description and attach
 * up to three photos, then posts everything to the server. Photos come in through the picker
 * callbacks and go into two index-aligned lists (bitmaps and flags) that back the grid, while
 * reply 112 stores each upload's server path on the matching mDataList item. A submit is validated
 * in onClick and the address is geocoded; resetLocation then calls submitCase, and reply 95 opens
 * the result screen and closes this one. The views are assigned only in initView, which
 * afterOnCreate calls, so every method that touches them needs that step to have run.
 */
package com.evravex.manager.activity.book;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.evravex.common.activity.LXSelectBookDateActivity;
import com.evravex.common.json.JsonArray;
import com.evravex.common.json.JsonObjectWrapper;
import com.evravex.common.util.DateUtil;
import com.evravex.common.util.JsonUtils;
import com.evravex.common.util.StringUtils;
import com.evravex.common.view.ToastManager;
import com.evravex.manager.R;
import com.evravex.manager.activity.CMYModifyAddressActivity;
import com.evravex.manager.activity.CMYUpPhotoActivity;
import com.evravex.manager.activity.util.ProgressDialogUtil;
import com.evravex.manager.adapter.CMYPhotoAdapter;
import com.evravex.manager.adapter.CMYPopDownAdapter;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.controller.model.quote.UpPhotoController;
import com.evravex.manager.response.CMYOption;
import com.evravex.manager.response.car.CMYCarArchives;
import com.evravex.manager.response.request.ApiRequest;
import com.evravex.manager.request.user.CMYImgUploadRequest;
import com.evravex.manager.utils.AppUtils;
import com.evravex.manager.utils.DateUtils;
import com.evravex.manager.utils.FileUtils;
import com.evravex.manager.request.reception.CMYBookDateRequest;
import com.evravex.manager.request.reception.CMYCasePostRequest;
import com.loopj.android.http.RequestParams;
import com.markupartist.ActionBar;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * 预约安排：填写日期、地址、描述和照片后提交
 */
public class CMYBookArrangeActivity extends CMYUpPhotoActivity<UpPhotoController> implements View.OnClickListener, CMYPhotoAdapter.PhotoSelectListener {

    /**
     * Disabled while geocoding and posting run; resetSubmitButton, also called from
     * handleErrorMessage, enables it again.
     */
    Button submitButton = null; // 提交按钮
    private EditText phoneEdit; // 电话
    private EditText descriptionEdit = null; // 问题描述
    private EditText nameEdit; // 姓名

    TextView wordCountView = null; // 描述字数
    private TextView dateView = null; // 预约日期
    private TextView addressView = null; // 地址
    private TextView addressDetailView = null; // 详细地址
    private TextView titleView = null; // 预约名称
    private TextView countView = null; // 数量

    private LinearLayout photoLayout = null;
    private LinearLayout dateLayout = null; // 预约日期
    private LinearLayout addressLayout = null; // 地址
    private LinearLayout addressDetailLayout = null; // 详细地址

    private GridView photoGrid = null; // 照片列表
    /**
     * The same Bitmap instance is added and removed by reference, so remove(addPlaceholder) finds
     * the add cell only because this one object is reused.
     */
    private Bitmap addPlaceholder = null; // 添加图片图标
    /**
     * The add cell is appended only while the list size is at most maxPhotos - 1, so with 3 the
     * grid holds at most three photos, or fewer photos plus the add cell.
     */
    private int maxPhotos = 3; // 最大图片张数
    private ArrayList<Bitmap> photoBitmaps = null; // gridview 图片源bitmap
    private CMYPhotoAdapter photoAdapter = null; // 问题描述照片列表适配器
    /**
     * Kept index-aligned with photoBitmaps, so an index in the grid means the same cell in both
     * lists.
     */
    private List<Boolean> uploadedFlags = null; // true 为照片，false 为添加按钮

    /**
     * Stays empty until the date picker returns a date it accepts; onClick refuses to submit while
     * it is empty.
     */
    private String date = "";
    private String address = null;
    private String addressDetail = null;
    private Intent intent = null;
    /**
     * Grid index last tapped in isAddorLook; reply 112 writes the uploaded path onto the mDataList
     * item at this index.
     */
    private int selectedPosition;
    /**
     * Becomes true once any result with code 120 returns; until then openAddressEditor opens the
     * editor with an empty address.
     */
    private boolean addressSelected = false;
    private int requestType;
    /**
     * Sent as the pick-up point in submitCase; the value stays "0" unless it is changed before
     * then.
     */
    String savedLatitude = "0"; // 取车地址纬度
    String savedLongitude = "0"; // 取车地址经度
    /**
     * Reset to 0 on each submit that passes validation and raised by each geocodeAddress call, to
     * be compared with maxGeocodeCount.
     */
    int geocodeCount = 0; // 取车地址解析次数
    final int maxGeocodeCount = 3;
    /**
     * Created on the first lookup and reused by later ones.
     */
    private GeoCoder geoCoder;
    Handler handler;

    /**
     * Replaced as a whole by reply 94 and handed to serviceAdapter.
     */
    private List<CMYOption> services = new ArrayList<CMYOption>();
    protected CMYPopDownAdapter serviceAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The setText calls below need countView, titleView and descriptionEdit, which are
        // assigned only by initView.
        setContentView(R.layout.activity_book_arrange);
        super.onCreate(savedInstanceState);
        intent = getIntent();
        countView.setText(intent.getStringExtra("key_intent_count"));
        titleView.setText(intent.getStringExtra("key_intent_name"));
        // The description box starts with the same name extra as the title, so an untouched
        // description passes the empty-description check whenever that extra is non-empty.
        descriptionEdit.setText(intent.getStringExtra("key_intent_name"));

        // Asks for the service list with the incoming id; the reply arrives as request type 94.
        initData();
        handler = new BookArrangeHandler(this, getMainLooper());
    }
    public final void initView() {
        ActionBar.ActionBarItem action = new ActionBar.ActionBarItem(ActionBar.ActionItemTypes.ActionItemType.RES_IV, R.drawable.actionbar_history_btn);
        // The title is passed as a raw resource integer (title_book_arrange, kept in public.xml).
        initActionBar(Integer.valueOf(2131231589), null, action, this);
        actionBar.setLeftIconVisibility(View.GONE);

        // The form comes from its own layout and is added into container at the end, so every
        // lookup below goes through view rather than the activity.
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.defination, null);
        dateView = (TextView) view.findViewById(R.id.dateText);
        addressView = (TextView) view.findViewById(R.id.addressText);
        addressDetailView = (TextView) view.findViewById(R.id.addressDetailText);
        titleView = (TextView) view.findViewById(R.id.titleText);
        countView = (TextView) view.findViewById(R.id.countText);

        dateLayout = (LinearLayout) view.findViewById(R.id.dateLayout);
        addressLayout = (LinearLayout) view.findViewById(R.id.addressLayout);
        addressDetailLayout = (LinearLayout) view.findViewById(R.id.addressDetailLayout);

        dateLayout.setOnClickListener(this);
        addressLayout.setOnClickListener(this);
        addressDetailLayout.setOnClickListener(this);

        ((Button) view.findViewById(R.id.submitButton)).setText(R.string.addBookArrangeButton);

        // The grid starts as the add cell alone: one placeholder bitmap and one matching false
        // flag.
        photoBitmaps = new ArrayList<Bitmap>();
        addPlaceholder = BitmapFactory.decodeResource(getResources(), R.drawable.btn_add_photo);
        photoBitmaps.add(addPlaceholder);

        uploadedFlags = new ArrayList<Boolean>();
        uploadedFlags.add(false);

        photoGrid = (GridView) view.findViewById(R.id.photoGridView);
        // The adapter gets the flag list when it is built and the bitmap list through
        // invalidateData.
        photoAdapter = new CMYPhotoAdapter(this, uploadedFlags);
        photoAdapter.invalidateData(photoBitmaps);
        photoGrid.setAdapter(photoAdapter);
        photoAdapter.setInitPhotoselect(this);

        descriptionEdit = (EditText) view.findViewById(R.id.contentText);
        wordCountView = (TextView) view.findViewById(R.id.wordCountText);
        photoLayout = (LinearLayout) view.findViewById(R.id.addDescriptionText);

        String content = descriptionEdit.getText().toString();
        // The counter shows the current length followed by the wordCount string, for example "0"
        // plus that text when the box is empty.
        wordCountView.setText(content.length() + getString(R.string.wordCount));
        descriptionEdit.addTextChangedListener(new DescriptionTextWatcher(this));
        // Created empty here and filled when reply 94 arrives.
        serviceAdapter = new CMYPopDownAdapter(mContext);
        descriptionEdit.setOnKeyListener(keyListener);

        photoLayout.setOnClickListener(this);

        View autoCell = view.findViewById(R.id.autoLayout);
        autoCell.setOnClickListener(this);

        submitButton = (Button) view.findViewById(R.id.submitButton);
        submitButton.setOnClickListener(this);

        phoneEdit = (EditText) view.findViewById(R.id.phoneText);
        nameEdit = (EditText) view.findViewById(R.id.nameText);
        // Prefills the phone field from the account, so the user usually only confirms it.
        String phone = CMYApplication.getInstance().getAccountManager().getPhone();
        phoneEdit.setText(phone);
        String name = CMYApplication.getInstance().getPreferences().getString("user_name", "");
        // If no name is saved, the account's phone number is used as the contact name.
        nameEdit.setText(TextUtils.isEmpty(name) ? phone : name);

        autoCell.setBackgroundColor(getResources().getColor(R.color.sub_bg));
        view.findViewById(R.id.remainLayout).setBackgroundColor(getResources().getColor(R.color.sub_bg));
        container.addView(view);
    }
    @Override
    public final void isNotNullBitmap(String path) {
        super.isNotNullBitmap(path);
        // An upload starts only for a non-empty path. The progress dialog opened here is closed by
        // handleMessageDelegate when a reply comes, or in the catch below if the file cannot be
        // opened.
        if (!StringUtils.isEmpty(path)) {
            this.startProgressDialog();
            // requestType 112 sends the upload reply in handleMessageDelegate to the branch that
            // stores picPath on the photo at selectedPosition.
            requestType = 112;
            RequestParams params = new RequestParams();
            try {
                // RequestParams.put with a File throws FileNotFoundException for a missing file,
                // which lands in the catch and closes the dialog.
                params.put("img", new File(path));
                mController.sendRequestAsync("v1/case/upload", new CMYImgUploadRequest(path),
                        new ApiRequest(requestType, ApiRequest.RequestMethod.REQ_FILE, null));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                stopProgressDialog();
            }
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, so the car card reflects the current car after
        // changes made elsewhere.
        CMYApplication.getInstance().getCarManager().bindCarCard(mContext, findViewById(R.id.car_layout));
    }
    @Override
    public final boolean handleMessageDelegate(int requestType, Object data) {
        // Every reply closes the progress dialog first; obj is null whenever data is not a
        // JsonObjectWrapper.
        stopProgressDialog();
        JsonObjectWrapper obj = data instanceof JsonObjectWrapper ? (JsonObjectWrapper) data : null;
        switch (requestType) {
            case 94:
                // The service list is rebuilt from scratch; each array element is turned back into
                // JSON text and parsed into a CMYOption.
                services = new ArrayList<CMYOption>();
                JsonArray array = obj.getArray("services");
                for (int i = 0; i < array.length(); i++) {
                    CMYOption option = (CMYOption) JsonUtils.fromJson(array.get(i).toString(), CMYOption.class);
                    services.add(option);
                }
                serviceAdapter.invalidateData(services);
                break;
            case 95:
                JsonObjectWrapper json = obj.getObject("caseData");
                // A posted case clears the temp file and the shared selected-image list so the
                // next booking starts empty; the result screen gets the new CaseID.
                deleteFile();
                CMYApplication.getInstance().getSelectedImages().clear();

                Intent intent = new Intent();
                intent.putExtra("key_intent_id", json.optString("CaseID"));
                intent.setClass(mContext, CMYBookArrangeResultActivity.class);
                startNewActivity(intent);
                this.finish();
                break;
            case 112:
                String key = obj.getString("picPath");
                // An empty picPath leaves that item's remoteUrl as it was, and submitCase sends
                // whatever remoteUrl it holds.
                if (!StringUtils.isEmpty(key))
                    mDataList.get(selectedPosition).remoteUrl = key;
                break;
            default:
                // false tells the caller this reply type is not handled here.
                return false;
        }
        return true;
    }
    public final void resetSubmitButton() {
        submitButton.setBackgroundResource(R.drawable.btn_common);
        submitButton.setEnabled(true);
    }
    /** A refused request of this screen (its requests go through mController) gives the submit button back. */
    @Override
    public void handleErrorMessage(Message msg) {
        super.handleErrorMessage(msg);
        resetSubmitButton();
    }
    @Override
    public final void setHaveValue() {
        super.setHaveValue();
        // Rebuilds the grid from mDataList: each upFilePath is decoded within a 720x720 bound and
        // flagged true, and then the adapter is refreshed.
        photoBitmaps.clear();
        uploadedFlags.clear();
        for (int i = 0; i < mDataList.size(); i++) {
            Bitmap bitmap = com.evravex.manager.utils.BitmapUtils.decodeSampledBitmap(mDataList.get(i).upFilePath, 720, 720);
            photoBitmaps.add(bitmap);
            uploadedFlags.add(true);
        }
        photoAdapter.initRefresh(photoBitmaps, uploadedFlags);
        // Nothing is removed at this point, because the lists were just rebuilt without the add
        // cell. remove(false) autoboxes to Boolean, so it removes a value, not index 0.
        photoBitmaps.remove(addPlaceholder);
        uploadedFlags.remove(false);
        // With maxPhotos 3, two photos give size 2 <= 2, so the add cell is appended; three photos
        // give size 3, so none is appended.
        if (photoBitmaps.size() <= maxPhotos - 1) {
            photoBitmaps.add(addPlaceholder);
            uploadedFlags.add(false);
        }
    }
    @Override
    public final void setNoHaveValue() {
        super.setNoHaveValue();
        // With the lists emptied, both end as the lone add cell; this method does not refresh the
        // adapter.
        photoBitmaps.clear();
        uploadedFlags.clear();
        photoBitmaps.remove(addPlaceholder);
        uploadedFlags.remove(false);
        if (photoBitmaps.size() <= maxPhotos - 1) {
            photoBitmaps.add(addPlaceholder);
            uploadedFlags.add(false);
        }
    }
    public final void submitCase() {
        // 将图片数据格式化成JSON
        String imgs = "";
        // 如果至少添加了一张图片
        if (mDataList != null && mDataList.size() > 0) {
            // Builds a JSON-style array of remote paths. For "a" and "b" the buffer reads
            // ["a","b", and the last comma is swapped for ], which gives ["a","b"]. With no
            // photos, imgs stays empty.
            StringBuffer imgBuf = new StringBuffer("[");
            for (int i = 0; i < mDataList.size(); i++) {
                String path = mDataList.get(i).remoteUrl;
                imgBuf.append("\"" + path + "\",");
            }
            imgs = imgBuf.toString();
            imgs = imgs.substring(0, imgs.length() - 1) + "]";
        }
        // 姓名
        String name = nameEdit.getText().toString();

        // Read from the incoming intent, which the date click also reuses; the extras added there
        // leave key_intent_id in place.
        String id = intent.getStringExtra("key_intent_id");
        // This local shadows the field and holds the picked date converted to the server format.
        String date = DateUtils.toServerDate(this.date);
        String address = addressView.getText().toString();
        String addressDetail = addressDetailView.getText().toString();
        // Its RepoID is sent with the case; the submit click checked RepoID on the car manager's
        // current car.
        CMYCarArchives car = CMYApplication.getInstance().getCurrentCar();

        // The member's own position (Locationx latitude, Locationy longitude) as the location base
        // last found it. On screen, submitCase is reached only after geocoding started from onClick,
        // which sets the pick-up point.
        String longitude = mLocationY;
        String latitudes = mLocationX;
        // The reply arrives as request type 95, which opens the result screen.
        mController.postRequest("v3/case/post", new CMYCasePostRequest(imgs, descriptionEdit.getText().toString(),
                phoneEdit.getText().toString(), name, id, date, address, addressDetail,savedLatitude,savedLongitude, car.RepoID, latitudes,
                longitude), 95);

        // The button is disabled again after posting, and a SubmitResetTask thread is started with
        // this activity.
        submitButton.setBackgroundResource(R.drawable.btn_common_dis);
        submitButton.setEnabled(false);
        
        new Thread(new SubmitResetTask(this)).start();
    }
    @Override
    public final void setImgBack(String path) {
        com.ralvotro.multiphotopicker.model.ImageItem picInfo = new com.ralvotro.multiphotopicker.model.ImageItem();
        // imageId depends on the grid size before the new photo is added, and that size counts the
        // add cell: 0 gives 1000101, 2 gives 1000102, any other size gives 1000103.
        picInfo.imageId = photoBitmaps.size() == 0 ? "1000101" : photoBitmaps.size() == 2 ? "1000102"
                : "1000103";
        picInfo.thumbnailPath = path;
        picInfo.sourcePath = path;
        picInfo.upFilePath = path;
        picInfo.uploadState = 1;
        picInfo.isSelected = false;
        // Registers the photo in the shared selected-image list, which isDelete indexes with the
        // same positions as the grid.
        CMYApplication.getInstance().addImageItem(picInfo);

        // Decoded within the same 720x720 bound as setHaveValue.
        Bitmap bitmap = com.evravex.manager.utils.BitmapUtils.decodeSampledBitmap(path, 720, 720);
        photoBitmaps.add(bitmap);
        uploadedFlags.add(true);

        photoAdapter.initRefresh(photoBitmaps, uploadedFlags);

        // 添加成功后把[添加照片]按钮重新放于集合末尾
        photoBitmaps.remove(addPlaceholder);
        // Moves the add cell back to the end: [add] becomes [add, p1], then [p1] and [p1, add].
        // Adding p3 to [p1, p2, add] ends as [p1, p2, p3], because size 3 > 2.
        uploadedFlags.remove(false);
        if (photoBitmaps.size() <= maxPhotos - 1) {
            photoBitmaps.add(addPlaceholder);
            uploadedFlags.add(false);
        }
    }
    @Override
    public final void isDelete(int x) {
        // The same index x is used on the shared image list and both grid lists, so all three must
        // stay in the same order. Because x is an int, uploadedFlags.remove(x) removes by index.
        CMYApplication.getInstance().getSelectedImages().remove(x);
        photoBitmaps.remove(x);
        uploadedFlags.remove(x);
        // flag stays true only when no false is left, that is when the add cell is gone. Example:
        // deleting from [p1, p2, p3] leaves [p1, p3], flag true and size 2, so the grid becomes
        // [p1, p3, add].
        boolean flag = true;
        for (int i = 0; i < uploadedFlags.size(); i++) {
            if (uploadedFlags.get(i) == false)
                flag = false;
        }
        if (photoBitmaps.size() <= maxPhotos - 1 && flag) {
            photoBitmaps.add(addPlaceholder);
            uploadedFlags.add(false);
        }
        photoAdapter.initRefresh(photoBitmaps, uploadedFlags);
    }
    @Override
    public final void isAddorLook(boolean isPreview, int x) {
        // Recorded for both preview and add, so a later reply 112 knows which item to update.
        selectedPosition = x;
        if (isPreview) {
            String[] previewPhotos = null;
            // Preview URLs are the image base URL plus each remoteUrl; with no photos, imageBrower
            // receives null.
            if (mDataList != null && mDataList.size() > 0) {
                previewPhotos = new String[mDataList.size()];
                int size = mDataList.size();
                for (int i = 0; i < size; i++) {
                    previewPhotos[i] = CMYApplication.getInstance().getEnvironmentManager().getImageBaseUrl() + mDataList.get(i).remoteUrl;
                }
            }
            imageBrower(x, previewPhotos);
        } else {
            // A temp directory is needed before showDialog offers a new photo; without it only a
            // toast is shown.
            if (FileUtils.getTempDir() == null) {
                ToastManager.getInstance().show(R.string.image_sdcard_unavailable);
            } else {
                showDialog();
            }
        }

    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch(v.getId()) {
            case R.id.addDescriptionText:
                ProgressDialogUtil.hideKeyboard(getCurrentFocus());
                break;
            case R.id.dateLayout:
                // Reuses the incoming intent, adding the current date and retargeting it to the
                // picker; the reply comes back as request 106.
                intent.putExtra("key_intent_date", date);
                intent.setClass(mContext, LXSelectBookDateActivity.class);
                startNewActivityForResult(intent, 106, false);
                break;
            case R.id.addressLayout:
                openAddressEditor(118, address);
                break;
            case R.id.addressDetailLayout:
                openAddressEditor(119, addressDetail);
                break;
            case R.id.submitButton:
                // The checks run in this order and only the first failure shows a toast:
                // repository id, empty phone, phone format, date, address, detailed address,
                // description.
                if (StringUtils.isEmpty(CMYApplication.getInstance().getCarManager().getCurrentCar().RepoID)) {
                    ToastManager.getInstance().show(R.string.toast_no_repo_tips);
                } else {
                    String phone = phoneEdit.getText().toString();
                    if (StringUtils.isEmpty(phone)) {
                        ToastManager.getInstance().show(R.string.toast_phone_nil);
                    } else if (!AppUtils.isPhoneNumber(phone)) {
                        ToastManager.getInstance().show(R.string.toast_phone_regex);
                    } else if (TextUtils.isEmpty(date)) {
                        ToastManager.getInstance().show(R.string.toast_date_nil);
                    } else if (TextUtils.isEmpty(addressView.getText().toString())) {
                        ToastManager.getInstance().show(R.string.toast_address_nil);
                    } else if (TextUtils.isEmpty(addressDetailView.getText().toString())) {
                        ToastManager.getInstance().show(R.string.toast_addressDetail_nil);
                    } else if (TextUtils.isEmpty(descriptionEdit.getText().toString())) {
                        ToastManager.getInstance().show(R.string.toast_desc_nil);
                    } else {
                        // Once every check passes, the geocode counter restarts, the button is
                        // disabled against repeat taps, and the address text is looked up.
                        geocodeCount = 0;
                        submitButton.setBackgroundResource(R.drawable.btn_common_dis);
                        submitButton.setEnabled(false);
                        geocodeAddress(addressView.getText().toString());
                    }
                }
                break;
        }
    }
    @Override
    public final void launchBack() {
        // Any exception during cleanup is ignored so super.launchBack always runs.
        try {
            // Reloads the current car and drops the temp file and the shared selected images
            // before leaving.
            CMYApplication.getInstance().getCarManager().reloadCurrentCar();
            deleteFile();
            CMYApplication.getInstance().getSelectedImages().clear();
        } catch (Exception ex) {
        }
        super.launchBack();
    }
    /** The pick-up point is in hand (or the lookup gave up on it): the case is posted. */
    public final void resetLocation() {
        submitCase();
    }
    /** The booked service's list (94), which the service adapter holds. */
    private void initData() {
        mController.postRequest("v3/case/services", new CMYBookDateRequest(intent.getStringExtra("key_intent_id")), 94);
    }
    /**
     * Looks up the pick-up address in the current city, as CMYMapActivity does; the point found
     * (or none after maxGeocodeCount tries) goes on through resetLocation.
     */
    final void geocodeAddress(String address) {
        // The count rises before the lookup, so the first try makes it 1.
        geocodeCount++;
        if (geoCoder == null) {
            geoCoder = GeoCoder.newInstance();
        }
        // The city comes from the saved preference, with a fixed city name used when none is
        // stored.
        String city = CMYApplication.getInstance().getPrefs().getString("current_city", "杭州");
        geoCoder.geocode(new GeoCodeOption().city(city).address(address));
        // Each call attaches a new listener that carries the address being looked up.
        geoCoder.setOnGetGeoCodeResultListener(new BookArrangeGeocodeListener(this, address));
    }
    @Override
    protected void beforeOnCreate(Bundle savedInstanceState) {
        // The controller is built before any view exists and is given container, which initView
        // later fills.
        mController = new UpPhotoController(getLayoutInflater(), this, container);
    }
    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // initView runs here, and onCreate needs it to have assigned the views.
        initView();
    }
    @Override
    public void setUpUrl(String url) {
    }
    private void openAddressEditor(int requseCode, String defaultName) {
        Intent intent = new Intent();
        // The editor is prefilled only after an address result has returned; before that, or when
        // the value is null, it gets an empty string.
        if (addressSelected) {
            if (defaultName == null) intent.putExtra("key_intent_addr", "");
            else
                intent.putExtra("key_intent_addr", defaultName);
        } else
            intent.putExtra("key_intent_addr", "");
        intent.putExtra("key_intent_data", true);
        intent.setClass(mContext, CMYModifyAddressActivity.class);
        // The request code, 118 for the address or 119 for the detailed address, decides which
        // field onActivityResult fills.
        startNewActivityForResult(intent, requseCode, true);

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 选择预约日期返回
        if (requestCode == 106 && resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            String item = bundle.get("key_intent_date").toString();
            // A returned date is kept only when it is non-empty and compareDates(now, item)
            // returns -1; otherwise the previous date stays.
            if (!TextUtils.isEmpty(item) && DateUtil.compareDates(DateUtil.getCurrentDateTime(), item) == -1) {
                dateView.setText(item);
                date = item;
            }
        }
        // Result code 120 sets addressSelected whatever the request code was; 118 and 119 then
        // fill the address fields, and 106 is handled here too.
        if (resultCode == 120) {
            addressSelected = true;
            switch (requestCode) {
                case 106:
                    Bundle bundle = data.getExtras();
                    String item = bundle.get("key_intent_date").toString();
                    if (!TextUtils.isEmpty(item) && DateUtil.compareDates(DateUtil.getCurrentDateTime(), item) == -1) {
                        dateView.setText(item);
                        date = item;
                    }
                    break;
                case 118:
                    // Stored as well as shown, so the next openAddressEditor call can prefill it.
                    address = (String) data.getStringExtra("key_intent_data");
                    addressView.setText(address);
                    break;
                case 119:
                    addressDetail = (String) data.getStringExtra("key_intent_data");
                    addressDetailView.setText(addressDetail);
                    break;
                default:
                    break;
            }
        }
    }

}
