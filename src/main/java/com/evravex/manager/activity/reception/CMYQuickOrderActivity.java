/*
 * Runs a service-order form in four variants chosen by the "key_intent_type" extra (1 by default,
 * or 2, 3 or 4); each variant shows or hides sections and picks its own title, button text and
 * submit endpoint. Services come from the application transfer cache and this screen's service
 * picker, and the date and addresses come from picker screens whose results land in
 * onActivityResult by request code. Up to three photos go through the photo grid, and each one is
 * uploaded as soon as it is picked. The submit button checks the form, posts the case and disables
 * itself for two seconds. A result with id 93 opens the result screen, and a result with id 99
 * stores the uploaded photo's remote url.
 */
package com.evravex.manager.activity.reception;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evravex.common.activity.tracking.PageAnalytics;
import com.evravex.manager.R;
import com.evravex.manager.activity.CMYAddressManagerActivity;
import com.evravex.manager.activity.CMYMyCarListActivity;
import com.evravex.manager.activity.CMYUpPhotoActivity;
import com.evravex.manager.activity.book.CMYBookArrangeResultActivity;
import com.evravex.manager.activity.book.CMYSelectBookDateActivity;
import com.evravex.manager.activity.util.ProgressDialogUtil;
import com.evravex.manager.adapter.CMYPhotoAdapter;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.controller.model.quote.QuickOrderController;
import com.evravex.manager.request.reception.CMYCasePostRequest;
import com.evravex.manager.request.user.CMYImgUploadRequest;
import com.evravex.manager.response.CMYAddressBean;
import com.evravex.manager.response.CMYOption;
import com.evravex.manager.response.CMYServiceItem;
import com.evravex.manager.response.car.CMYCarArchives;
import com.evravex.manager.response.mine.CMYServiceIntent;
import com.evravex.manager.response.request.ApiRequest;
import com.evravex.manager.utils.AppUtils;
import com.evravex.manager.utils.BitmapUtils;
import com.evravex.manager.utils.DateUtils;
import com.evravex.manager.utils.StringFormatUtils;
import com.evravex.manager.view.EditTextWithDelete;
import com.evravex.manager.view.FlowLayout;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.handmark.pullrefresh.PullToRefreshScrollView;
import com.markupartist.ActionBar;
import com.ralvotro.multiphotopicker.model.ImageItem;

import java.util.ArrayList;
import java.util.List;

public class CMYQuickOrderActivity extends CMYUpPhotoActivity<QuickOrderController> implements CMYPhotoAdapter.PhotoSelectListener {

    private Intent intent;

    private FlowLayout mFlowLayout;
    private Handler mHandler;

    private Button mSumitBtn;
    private EditTextWithDelete mUserPhone;
    private EditTextWithDelete mUserName;
    private EditText mQuestionEt;

    /**
     * Shows the chosen booking time; submit reads the time from mTime, not from this view.
     */
    private  TextView mDateChoiceTv; // 选择预约时间
    /**
     * The pickup address text here is sent as typed text on submit, while the coordinates come
     * from mTakeAddress.
     */
    private  TextView mCarTakeTv; // 选择取车地址
    private  TextView mCarReturnTv;  //选择送还车地址
    private CMYPhotoAdapter mAdapter;
    /**
     * Bitmaps shown in the photo grid: the picked photos in order, then the add-photo placeholder
     * mBmp, which is dropped once mPhotoNum photos are present.
     */
    private ArrayList<Bitmap> mBmpList;
    /**
     * Grid position of the last add or view tap; it is recorded here, but nothing in this class
     * reads it.
     */
    private int mSelectGridPos;
    /**
     * The ImageItem most recently made by setImgBack; the upload result with id 99 writes its
     * remote url here.
     */
    private ImageItem mUploadItem;
    /**
     * Car the case is filed for; stays null until the car list returns one or a caller falls back
     * to the current car.
     */
    private CMYCarArchives mGuideCar;
    private TextView mServiceAddrTv;

    /**
     * Upper limit on photos; the placeholder is re-added only while the grid holds at most
     * mPhotoNum - 1 photos.
     */
    private final int mPhotoNum = 3;
    /**
     * Services shown as chips in mFlowLayout; serviceIdList holds their IDs in the same order and
     * is what gets submitted.
     */
    private List<CMYServiceIntent> list = new ArrayList<CMYServiceIntent>();
    private final List<String> serviceIdList = new ArrayList<String>();
    private TextView mFontNumTv;
    /**
     * Empty until the date picker returns a value; every type except 3 refuses to submit while it
     * is empty.
     */
    private String mTime = "";
    private List<CMYOption> mList = new ArrayList<CMYOption>();
    /**
     * Runs parallel to mBmpList: true marks a deletable photo and false marks the placeholder, so
     * both lists must change together.
     */
    private List<Boolean> mIsDeleteList;
    private Bitmap mBmp;
    private int mServiceType = 1;
    private final CMYAddressBean mTakeAddress = new CMYAddressBean();
    private final CMYAddressBean mReturnAddress = new CMYAddressBean();
    private final CMYAddressBean mServiceAddress = new CMYAddressBean();
    private String mIsDanger = "0";
    /**
     * Becomes false only for type 2, which keeps the car row from getting its extra listener and
     * arrow image at the end of afterOnCreate.
     */
    private boolean isNotMineServer = true; 
    
    @Override
	protected void beforeOnCreate(Bundle savedInstanceState) {
		mController = new QuickOrderController(getLayoutInflater(), this,
				container);
	}

	@Override
	protected void afterOnCreate(Bundle savedInstanceState) {
		// The handler has to exist before any submit, because DelaySendRunnable posts to it.
		RHandlerMesg();
        Intent intent = getIntent();
        if(intent.hasExtra("key_intent_danger")){
            mIsDanger =  intent.getStringExtra("key_intent_danger");
        }
        // Any value other than 2, 3 or 4 takes the final else branch, the same as the default of
        // 1.
        if (intent.hasExtra("key_intent_type")) {
            mServiceType = intent.getIntExtra("key_intent_type", 1);
        }

		LinearLayout mLayout = (LinearLayout) mController.findView(R.id.orderservice_service_layout);
		mFlowLayout = (FlowLayout) mController.findView(R.id.flowlayout);
		mUserPhone = (EditTextWithDelete) mController.findView(R.id.ueser_phone_edt);
		mUserName = (EditTextWithDelete) mController.findView(R.id.username_edt);
		LinearLayout date_choice_layout = (LinearLayout) mController.findView(R.id.cmy_service_date_choice);
		LinearLayout car_addr_choice_take = (LinearLayout) mController.findView(R.id.cmy_service_add_take_choice);
		LinearLayout car_addr_choice_retrun = (LinearLayout) mController.findView(R.id.cmy_service_add_aslo_choice);
		mDateChoiceTv = (TextView)mController.findView(R.id.cmy_service_date_choice_tv);
		mCarTakeTv = (TextView)mController.findView(R.id.cmy_service_getaddr_tv);
		mCarReturnTv = (TextView)mController.findView(R.id.cmy_service_receiveaddr_tv);
		getElemetView(R.id.car_layout).setOnClickListener(this);
		date_choice_layout.setOnClickListener(this);
		car_addr_choice_take.setOnClickListener(this);
		car_addr_choice_retrun.setOnClickListener(this);
		mQuestionEt  = (EditText)mController.findView(R.id.sa_service_content);

		// The grid starts with only the add placeholder, marked not deletable.
		mBmpList = new ArrayList<Bitmap>();
		mBmp = BitmapFactory.decodeResource(getResources(),
				R.drawable.img_add);
		mBmpList.add(mBmp);
		mIsDeleteList = new ArrayList<Boolean>();
		mIsDeleteList.add(false);

		GridView mGridView = (GridView) mController.findView(R.id.gv_photo);
		mAdapter = new CMYPhotoAdapter(this, mIsDeleteList);
		mAdapter.invalidateData(mBmpList);
		mGridView.setAdapter(mAdapter);
		mAdapter.setInitPhotoselect(this);
		mSumitBtn = (Button) mController.findView(R.id.bottom_btn);
		mSumitBtn.setOnClickListener(this);
		ActionBar.ActionItemTypes.ActionItemType type = ActionBar.ActionItemTypes.ActionItemType.RES_IV;
		int drawableId = R.drawable.img_call;
		int resId;
		int btnText;
		// Type 2 shows a fixed service list: the cached services plus the "examination" extra,
		// with the service picker arrow hidden and the chips left unclickable.
		if (mServiceType == 2) {
			PageAnalytics.recordContextEvent(mContext, "pv_\u670d\u52a1\u9884\u7ea6");
			isNotMineServer = false;
			mFlowLayout.removeAllViews();
			list = (List<CMYServiceIntent>) CMYApplication.getInstance()
					.getTransferCache().get("key_tranfer_serviceinfo");
			CMYServiceIntent mServiceIntent = (CMYServiceIntent) getIntent()
					.getSerializableExtra("examination");
			// The extra service is added only when it has a ServiceID; the list is created first
			// if the cache had none.
			if (mServiceIntent != null
					&& !isNullString(mServiceIntent.ServiceID)) {
				if (list == null) {
					list = new ArrayList<CMYServiceIntent>();
				}
				list.add(mServiceIntent);
			}
			// A missing cache entry leaves an empty list, so initFlowLayout and later loops never
			// see null.
			if (list == null) {
				list = new ArrayList<CMYServiceIntent>();
			} else {
				for (int i = 0; i < list.size(); i++) {
					serviceIdList.add(list.get(i).ServiceID);
				}
			}
			getElemetView(R.id.service_choose_iv).setVisibility(View.GONE);
			initFlowLayout();
			resId = R.string.cmy_str_order_hasservice;
			btnText = R.string.cmy_str_arrange_immediately;
		} else if (mServiceType == 3) {
			setOranizePage("repair-manager-page");
			type = ActionBar.ActionItemTypes.ActionItemType.RES_TV;
			drawableId = R.string.cmy_str_change_car;
			mLayout.setVisibility(View.GONE);
			date_choice_layout.setVisibility(View.GONE);
			car_addr_choice_take.setVisibility(View.GONE);
			car_addr_choice_retrun.setVisibility(View.GONE);
			if (getIntent().hasExtra("key_intent_content")) {
				mQuestionEt.setText(getIntent().getStringExtra("key_intent_content"));
			}
			getElemetView(R.id.service_addr_layout).setVisibility(View.VISIBLE);
			getElemetView(R.id.service_addr_layout).setOnClickListener(this);
			mServiceAddrTv = (TextView) mController.findView(R.id.service_addr_tv);
		
			resId = R.string.cmy_str_order_fix;
			btnText = R.string.cmy_str_arrange_immediately_submit;
		}  else if (mServiceType == 4) {
			getElemetView(R.id.pic_layout).setVisibility(View.GONE);

			mFlowLayout.removeAllViews();
			list = (List<CMYServiceIntent>) CMYApplication.getInstance()
					.getTransferCache().get("key_tranfer_serviceinfo");
			if (list == null) {
				list = new ArrayList<CMYServiceIntent>();
			} else {
				for (int i = 0; i < list.size(); i++) {
					serviceIdList.add(list.get(i).ServiceID);
				}
			}
			getElemetView(R.id.service_choose_iv).setVisibility(View.GONE);
			initFlowLayout();

			resId = R.string.cmy_str_quick_offer;
			btnText = R.string.cmy_str_arrange_immediately_submit;
		} else {
			mLayout.setOnClickListener(this);
			mFlowLayout.removeAllViews();
			list = (List<CMYServiceIntent>) CMYApplication.getInstance()
					.getTransferCache().get("key_tranfer_serviceinfo");
			CMYServiceIntent mServiceIntent = (CMYServiceIntent) getIntent()
					.getSerializableExtra("examination");
			if (mServiceIntent != null
					&& !isNullString(mServiceIntent.ServiceID)) {
				if (list == null) {
					list = new ArrayList<CMYServiceIntent>();
				}
				list.add(mServiceIntent);
			}
			if (list == null) {
				list = new ArrayList<CMYServiceIntent>();
			} else {
				for (int i = 0; i < list.size(); i++) {
					serviceIdList.add(list.get(i).ServiceID);
				}
			}
			initFlowLayout();

			resId = R.string.cmy_str_order_quick;
			btnText = R.string.cmy_str_arrange_immediately;
		}
		mSumitBtn.setText(btnText);
		// The action bar gets the extra item only when setViewByIsExistDefaultCar reports true;
		// otherwise it has just the title.
		if (!setViewByIsExistDefaultCar()) {
			initActionBar(Integer.valueOf(resId), this);
		} else {
            initActionBar(Integer.valueOf(resId),
                    null,
                    new ActionBar.ActionBarItem(type, drawableId), this);
		}

        createChildView();
		((PullToRefreshScrollView) getElemetView(R.id.ptr_sv))
				.setPullRefreshEnabled(false);
		
        if(isNotMineServer){
            getElemetView(R.id.car_layout).setOnClickListener(this); 
            ((ImageView)getElemetView(R.id.car_go)).setImageResource(R.drawable.img_go_normal); 
        }
        // Fills the car row from the car manager's current car; onRefresh repeats this binding.
        CMYApplication.getInstance().getCarManager().bindCarCard(mContext, getElemetView(R.id.car_layout));
	}

	@Override
	public boolean handleMessageDelegate(int what, Object msg) {

		boolean hasHandled = true;

		switch (what) {
		// 20005 turns the submit button back on, the same as the timed re-enable in mHandler.
		case 20005:
			mSumitBtn.setBackgroundResource(R.drawable.button9_orange_normal);
			mSumitBtn.setEnabled(true);
			break;
		// 93 is the response id used by sendSubmitData: it clears the local photo files and the
		// shared image list, opens the result screen with the returned id, and closes this form.
		case 93:
			deleteFile();
			CMYApplication.getInstance().getImageItem().clear();
			Intent successIntent = new Intent();
			successIntent.putExtra("key_intent_id", (String) msg);
			successIntent.setClass(mContext, CMYBookArrangeResultActivity.class);
			startNewActivity(successIntent);
			finish();
			break;
		// 99 is the request id set in isNotNullBitmap for each photo upload; an empty url leaves
		// the photo without a remote url.
		case 99:
			String url = (String) msg;
			if (!isNullString(url)) {
				// mUploadItem is the photo that setImgBack added just before its upload was sent, so
				// the url goes to that photo whatever the user tapped or deleted since.
				mUploadItem.remoteUrl = url;
			}
			break;
		default:
			hasHandled = false;
			break;
		}

		return hasHandled;
	}
	
	private void createChildView() {
	
		/* 字数 */
		mFontNumTv = (TextView) mController.findView(R.id.cmy_insure_font_number);
		/* 屏幕布局 */
		LinearLayout insure_ayout = (LinearLayout) mController.findView(R.id.insure_layout);
		// Sets the counter once for any text already filled in, such as type 3's
		// "key_intent_content"; after that the watcher keeps it current.
		CharSequence s = mQuestionEt.getText().toString();
		mFontNumTv.setText(s.length() + ProgressDialogUtil.getString(mContext, R.string.cmy_str_repair_fontnum));
		mQuestionEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                mFontNumTv.setText(s.length() + ProgressDialogUtil.getString(mContext, R.string.cmy_str_repair_fontnum));
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

		mQuestionEt.setOnKeyListener(new View.OnKeyListener() {
			// 重写onKey方法
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Enter is consumed on both key down and key up, so the question box never gets a
				// newline; it only hides the keyboard.
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					InputMethodManager inputMethodManager = (InputMethodManager) v
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
					if (inputMethodManager.isActive()) {
						inputMethodManager.hideSoftInputFromWindow(v
								.getApplicationWindowToken(), 0);
					}
					return true;
				}
				return false;
			}
		});

		insure_ayout.setOnClickListener(this);
		/* 车型初始化内容 */
		CMYCarArchives car = CMYApplication.getInstance().getCarManager().getCurrentCar();
		// car_layout already has this listener from afterOnCreate, so this call only sets it
		// again.
		if (StringFormatUtils.isEmptyList(car.CarInfo.MarketName)
				&& StringFormatUtils.isEmptyList(car.CarAge)) {
			mController.findView(R.id.car_layout).setOnClickListener(this);
		}
		/* 电话号码*/
		String phone = CMYApplication.getInstance().getAccountManager().getPhone();
		mUserPhone.setText(phone);
		/* 联系人*/
		String name = CMYApplication.getInstance().getPreference().getString(
				"user_realname", "");
		// The preference default is an empty string, so the name field gets an empty value when no
		// name is stored.
		if (name != null) {
			mUserName.setText(name);
		}
		
	}


	@Override
    public void isNotNullBitmap(String path){      
        super.isNotNullBitmap(path);
        // Each photo is sent to "v4/case/upload" as soon as it is chosen, and the reply comes back
        // as message 99.
        if(!isNullString(path)){
            ApiRequest apiRequest = new ApiRequest(99,
                    ApiRequest.RequestMethod.REQ_FILE,
                    null);
            CMYImgUploadRequest mReq = new CMYImgUploadRequest(path);
            mController.sendRequestAsync("v4/case/upload", mReq, apiRequest);
        }
    }

	@Override
	protected void onResume() {
		super.onResume();
	}


    @Override
    public void setUpUrl(String upUrl) {
        // not care about it
        
    }

	/**
	 * Rebuilds the grid from mDataList: each photo is decoded to at most 720x720 and marked
	 * deletable, then the placeholder is put back at the end while fewer than mPhotoNum photos
	 * exist.
	 */
	@Override
	public void setHaveValue() {
		super.setHaveValue();
		mBmpList.clear();
		mIsDeleteList.clear();
		for (int i = 0; i < mDataList.size(); i++) {
		    Bitmap bmp = BitmapUtils.decodeSampledBitmap(mDataList.get(i).upFilePath, 720, 720);
			mBmpList.add(bmp);
			mIsDeleteList.add(true);
		}
		mAdapter.initRefresh(mBmpList, mIsDeleteList);
		// The lists were just cleared, so these removals find nothing; only the size check below
		// decides whether the placeholder goes in.
		mBmpList.remove(mBmp);
		mIsDeleteList.remove(false);
		if (mBmpList.size() <= mPhotoNum - 1) {
			mBmpList.add(mBmp);
			mIsDeleteList.add(false);
		}
	}

	@Override
	public void setNoHaveValue() {
		super.setNoHaveValue();
		mBmpList.clear();
		mIsDeleteList.clear();
		mBmpList.remove(mBmp);
		mIsDeleteList.remove(false);
		if (mBmpList.size() <= mPhotoNum - 1) {
			mBmpList.add(mBmp);
			mIsDeleteList.add(false);
		}
	}

	/**
	 * Builds full image urls by adding the environment's image base url before each remote url, in
	 * mDataList order; returns null when there are no photos.
	 */
	private String[] initUrl() {
		String[] mUrl = null;
		if (mDataList != null
				&& mDataList.size() > 0) {
			mUrl = new String[mDataList.size()];
			for (int i = 0; i < mUrl.length; i++) {
				mUrl[i] = CMYApplication.getInstance().getEnvironmentManager()
						.getImageBaseUrl()
						+ mDataList.get(i).remoteUrl;
			}
		}
		return mUrl;
	}

	/**
	 * Joins the uploaded photo urls with commas, builds the case request, sends it to the endpoint
	 * for the current type, and locks the submit button for two seconds.
	 */
	private void sendSubmitData(String post) {
		String token = "";
		for (ImageItem mImgItem : mDataList) {
			token += mImgItem.remoteUrl + ",";
		}
		// Removes the trailing comma from the loop, so remote urls "a" and "b" become "a,b"; no
		// photos leaves the token empty.
		if (!TextUtils.isEmpty(token)) {
			token = StringFormatUtils.removeLastChar(token);

		}
		String userName = mUserName.getText().toString();
		String time = DateUtils.minuteDateToSeconds(mTime);
		String takeAddr = mCarTakeTv.getText().toString();
		String returnAddr = mCarReturnTv.getText().toString();
        // With no car picked from the car list, the case is filed for the car manager's current
        // car.
        if(mGuideCar==null){
            mGuideCar = CMYApplication.getInstance().getCarManager().getCurrentCar();
        }
        CMYCasePostRequest  request = new CMYCasePostRequest(
                token,mQuestionEt.getText().toString(),
                mUserPhone.getText().toString(),userName,forEachList(serviceIdList),
                time,takeAddr,returnAddr,
                mTakeAddress.Locationx,mTakeAddress.Locationy,
                mGuideCar.RepoID,mLocationX,mLocationY);
		String url  =  "v6/case/post";
		// Type 2 keeps the default endpoint; only types 3 and 4 change it.
		if (mServiceType == 2) {
			url = "v6/case/post";
		} else if (mServiceType == 3) {
		    // Type 3 needs a chosen service address and stops before sending anything if it is
		    // empty, so the button stays enabled.
		    String serviceName  = mServiceAddrTv.getText().toString();
			if(TextUtils.isEmpty(serviceName)){
				showToast(R.string.cmy_str_bespeakinfo_modify_warnmsg);
				return;
			}
			url = "v5/car/post-maintain-case";
		    // Type 3 replaces the request with a shorter form that has no services, time or pickup
		    // and return addresses, but does include the service address name.
		    request = new CMYCasePostRequest(
		            token, mQuestionEt.getText().toString(),
                    mUserPhone.getText().toString(), userName,
                    mGuideCar.RepoID, mLocationX, mLocationY, serviceName);

		} else if (mServiceType == 4) {
			url = "v4/car/post-plan-case";
		}
		// Success is handled by case 93 in handleMessageDelegate.
		mController.dispatchRequest(url, request, 93);
		mSumitBtn.setBackgroundResource(R.drawable.img_btn_noonclik);
		mSumitBtn.setEnabled(false);
		new Thread(new DelaySendRunnable()).start();
	}

	/**
	 * Picks the new photo's imageId from the grid size before that photo is added, placeholder
	 * included: [mBmp] (size 1) gives "1000103", [p1, mBmp] (size 2) gives "1000102", and a size
	 * of 0 gives "1000101".
	 */
	private String getSetId() {
		String setId;
		if (mBmpList.size() == 0) {
			setId = "1000101";
		} else if (mBmpList.size() == 2) {
			setId = "1000102";
		} else {
			setId = "1000103";
		}
		return setId;
	}

    @Override
    public void onRefresh() {
        super.onRefresh();
        CMYApplication.getInstance().getCarManager().bindCarCard(mContext, getElemetView(R.id.car_layout));
    }

	@Override
	public void setImgBack(String path) {
		ImageItem mItem = new ImageItem();
		mItem.imageId = getSetId();
		mItem.thumbnailPath = path;
		mItem.sourcePath = path;
		mItem.upFilePath = path;
		mItem.uploadState = 1;
		mItem.isSelected = false;
		mUploadItem = mItem;
		CMYApplication.getInstance().addImageItem(mItem);
		Bitmap bmp = BitmapUtils.decodeSampledBitmap(path, 720, 720);
		mBmpList.add(bmp);
		mIsDeleteList.add(true);
		mAdapter.initRefresh(mBmpList, mIsDeleteList);
		// remove(Object) drops the first mBmp and the first false, which is the existing
		// placeholder, so only one placeholder ever stays at the end.
		mBmpList.remove(mBmp);
		mIsDeleteList.remove(false);
		if (mBmpList.size() <= mPhotoNum - 1) {
			mBmpList.add(mBmp);
			mIsDeleteList.add(false);
		}
	}

	@Override
	public void isDelete(int pos) {
		CMYApplication.getInstance().getImageItem().remove(pos);
		mBmpList.remove(pos);
		mIsDeleteList.remove(pos);
		boolean isNot = true;
		// isNot stays true only when no placeholder is left, so the placeholder is never added
		// twice. For example, deleting one of [p1, p2, p3] leaves two photos with no placeholder,
		// so one is added.
		for (int i = 0; i < mIsDeleteList.size(); i++) {
			if (!mIsDeleteList.get(i))
				isNot = false;
		}
		if (mBmpList.size() <= mPhotoNum - 1 && isNot) {
			mBmpList.add(mBmp);
			mIsDeleteList.add(false);
		}
		mAdapter.initRefresh(mBmpList, mIsDeleteList);
	}

	@Override
	public void isAddorLook(boolean flag, int pos) {
		mSelectGridPos = pos;
		if (flag) {
			imageBrower(pos, initUrl());
		} else {
			if (CMYApplication.getInstance().getAccountManager().isLogin()) {
				showDialog();
			} else {
				showToast(R.string.cmy_str_need_login);
			}
		}
	}

	@Override
	@Instrumented
    public void onClick(View v) {
		VdsAgent.onClick(this, v);
		super.onClick(v);
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.actionbar_home_left:
			launchBack();
			break;
		case R.id.actionbar_layout:
		case R.id.actionbar_item:
		    launchGo();
			break;
		case R.id.insure_layout:
			ProgressDialogUtil.hideKeyboard(getCurrentFocus());
			break;
		case R.id.cmy_service_add_take_choice:
			ChoiceAddr(118);
			break;
		case R.id.cmy_service_add_aslo_choice:
			ChoiceAddr(119);
			break;
		case R.id.service_addr_layout:
			ChoiceAddr(120);
			break;
		case R.id.cmy_service_date_choice:// 时间选择
			// The date picker gets the comma-joined service IDs and needs at least one;
			// forEachList returns null for none, which isEmpty treats as empty.
			String fix = forEachList(serviceIdList);
			if (TextUtils.isEmpty(fix)) {
				showToast(R.string.cmy_str_book_choose_service_tip);
				break;
			}
			intent.putExtra("key_intent_select_type", fix);
			intent.setClass(mContext, CMYSelectBookDateActivity.class);
			startNewActivityForResult(intent, 106, false);
			break;
		case R.id.bottom_btn:
			// 提交预约信息
            if(!isNullString(CMYApplication.getInstance().getCarManager().getCurrentCar().RepoID)){
                String phone = mUserPhone.getText().toString();
                if (isNullString(phone)) {
                    showToast(R.string.cmy_str_userphone_hint);
                    break;
                }
                if (isNullString(mUserName.getText().toString())) {
                    showToast(R.string.cmy_str_username_hint);
                    break;
                }

                // Both fields must be non-empty first; only then is the phone checked for format.
                if (!AppUtils.isPhoneNumber(phone)) {
                    showToast(R.string.cmy_str_error_no_phone1);
                    break;
                }
                // Type 3 hides the date and address rows, so those checks apply to every other
                // type; only type 1 also requires a chosen service.
                if (mServiceType != 3) {
                    if (TextUtils.isEmpty(mTime)) {
                        showToast(R.string.cmy_str_repair_datenull);
                        break;
                    }
                    if (TextUtils.isEmpty(mCarTakeTv.getText().toString())) {
                        showToast(R.string.cmy_str_book_take_addrnull);
                        break;
                    }
                    if (TextUtils.isEmpty(mCarReturnTv.getText().toString())) {
                        showToast(R.string.cmy_str_book_aslo_addrnull);
                        break;
                    }
                    if (mServiceType == 1 && serviceIdList.size() == 0) {
                        showToast(R.string.cmy_str_book_service_content);
                        break;
                    }
                }
                // The argument is phone; sendSubmitData reads the form fields itself.
                sendSubmitData(phone); 
                if(mServiceType==3){
                    addOranizeEvent("repair-submit");
                }
                PageAnalytics.recordContextEvent(mContext, "click_servicedetail_subscribe");
            }else{
                showToast(R.string.cmy_str_book_car_none);
            }
			break;
		case R.id.car_layout:
			intent = new Intent();
			intent.setClass(mContext, CMYMyCarListActivity.class);
            if(mGuideCar==null){
                mGuideCar = CMYApplication.getInstance().getCarManager().getCurrentCar();
            }
			// Passes the car currently in use, so the car list can tell it apart; the chosen car
			// comes back under request code 126.
			intent.putExtra("repoId", mGuideCar.RepoID);
			startNewActivityForResult(intent, 126, true);
			break;
		case R.id.orderservice_service_layout:
			intent.setClass(this, CMYServiceChooseActivity.class);
			ArrayList<CharSequence> ids = new ArrayList<CharSequence>();
			// Sends the currently shown service IDs so the picker can open with them preselected;
			// the picker's result comes back under 115.
			for (CMYServiceIntent d : list) {
				ids.add(d.ServiceID);
			}
			intent.putCharSequenceArrayListExtra("key_selected_service", ids);
			startActivityForResult(intent, 115);
			break;
		}
	}

    @Override
    public void launchBack() {
        // Errors while clearing the files or images are ignored, so going back always proceeds.
        try {
            deleteFile();
            CMYApplication.getInstance().getImageItem().clear();
        } catch (Exception e) {

        }
        super.launchBack();
    }

    @Override
    public void launchGo() {
        super.launchGo();
        if (mServiceType == 3) {
            Intent intent = new Intent();
            intent.setClass(mContext, CMYMyCarListActivity.class);
            if (mGuideCar == null) {
                mGuideCar = CMYApplication.getInstance().getCarManager().getCurrentCar();
            }
            intent.putExtra("repoId", mGuideCar.RepoID);
            startNewActivityForResult(intent, 126, true);
        } else {
            launchTel("");
        }
    }
	/**
	 * Opens the address manager in picking mode; the request code decides which address gets the
	 * result: 118 pickup, 119 return, 120 service address.
	 */
	private void ChoiceAddr(int RequestCode) {
		Intent intent = new Intent();
		intent.putExtra("key_intent_data",
				"key_intent_address_get");
		intent.setClass(mContext, CMYAddressManagerActivity.class);
		startNewActivityForResult(intent, RequestCode, true);
	}

	private void RHandlerMesg() {
		// Runs on the main looper, because DelaySendRunnable posts from a background thread and
		// the button can only be changed on the UI thread.
		mHandler = new Handler(getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					mSumitBtn
							.setBackgroundResource(R.drawable.button9_orange_normal);
					mSumitBtn.setEnabled(true);
					new Thread(new CMYQuickOrderActivity.DelaySendRunnable())
							.interrupt();
					break;
				}
			}
		};
	}

	/** 2秒后重新启用提交按钮 **/
	private class DelaySendRunnable implements Runnable {
		@Override
		public void run() {
			boolean flag = true;
			// If the sleep or send throws, flag stays true and the full two-second wait starts
			// over; the loop ends only after a message is sent.
			while (flag) {
				try {
					Message message = new Message();
					message.what = 1;
					Thread.sleep(2000);
					mHandler.sendMessage(message);
					flag = false;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/** 初始化 **/
	private void initFlowLayout() {
		// A single margin object is shared by every chip: 30 px on the left and right and 20 px
		// above and below.
		ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		margin.leftMargin = 30;
		margin.rightMargin = 30;
		margin.topMargin = 20;
		margin.bottomMargin = 20;
		// Clearing first lets this be called again after the service picker returns, without
		// keeping old chips.
		mFlowLayout.removeAllViews();
		for (int i = 0; i < list.size(); i++) {
			Button btn = (Button) getLayoutInflater().inflate(
					R.layout.cmy_activity_flowlayout_button, null);
			btn.setText(list.get(i).ServiceTitle);
			// Chips are shown as selected and have no click handlers; services change only through
			// the service picker.
			btn.setSelected(true);
			mFlowLayout.addView(btn, margin);
		}
	}

	/**
	 * Joins the strings with commas and no trailing comma, so ["12", "34"] becomes "12,34"; it
	 * returns null, not an empty string, for a null or empty list.
	 */
	private String forEachList(List<String> list) {
		if (list == null || list.size() == 0)
			return null;
		StringBuffer strb = new StringBuffer();
		for (String s : list) {
			strb.append(s + ",");
		}
		return strb.substring(0, strb.length() - 1).toString();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled pickers change nothing; every case reads data, which a RESULT_OK reply is
		// expected to carry.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 106:
				if (data.hasExtra("key_intent_date")) {
					String time = data.getStringExtra("key_intent_date");
					if (!TextUtils.isEmpty(time)) {
						mDateChoiceTv.setText(time);
						mTime = time;
					}
				}
				break;
			case 126:
				if (data.hasExtra("car_list_data")) {
                    mGuideCar = (CMYCarArchives)data.getSerializableExtra("car_list_data");
                    CMYApplication.getInstance().getCarManager().showCarInfo(mContext, getElemetView(R.id.car_layout), null, mGuideCar);
				}
				break;
			case 115:
				// The date picker was opened with the earlier service IDs, so a new service
				// selection drops any chosen time and the user must pick it again.
				mDateChoiceTv.setText("");
				mTime = "";
				if(data.hasExtra("key_intent_danger")){
                    mIsDanger =  data.getStringExtra("key_intent_danger");
                }
				ArrayList<CMYServiceItem> serviceItems = (ArrayList<CMYServiceItem>) CMYApplication.getInstance().getTransferCache().get("key_tranfer_selected_service");
				// An empty or missing selection in the cache leaves the current services and chips
				// unchanged.
				if (serviceItems != null && serviceItems.size() != 0) {
					list.clear();
					serviceIdList.clear();
					for (int i = 0; i < serviceItems.size(); i++) {
						CMYServiceItem serviceItem = serviceItems.get(i);
						CMYServiceIntent serviceIntent = new CMYServiceIntent(
								serviceItem.ServiceID, serviceItem.ServiceName);
						list.add(serviceIntent);
						serviceIdList.add(serviceItem.ServiceID);
					}
					initFlowLayout();
				}
				break;
			// Coordinates are stored even when the name is empty, but the visible address is
			// updated only for a non-empty name; submit reads that visible text.
			case 118:
				mTakeAddress.AddrDetail = data
						.getStringExtra("key_intent_addressname");
				mTakeAddress.Locationx = data.getStringExtra("key_intent_addresslait");
				mTakeAddress.Locationy = data.getStringExtra("key_intent_addresslonggit");
				if (!TextUtils.isEmpty(mTakeAddress.AddrDetail))
					mCarTakeTv.setText(mTakeAddress.AddrDetail);
				break;
			case 119:
				mReturnAddress.AddrDetail = data
						.getStringExtra("key_intent_addressname");
				mReturnAddress.Locationx = data.getStringExtra("key_intent_addresslait");
				mReturnAddress.Locationy = data.getStringExtra("key_intent_addresslonggit");
				if (!TextUtils.isEmpty(mReturnAddress.AddrDetail))
					mCarReturnTv.setText(mReturnAddress.AddrDetail);
				break;
			case 120:
				// mServiceAddrTv is set only for type 3, and only type 3 shows the row that sends
				// request code 120.
				mServiceAddress.AddrDetail = data
						.getStringExtra("key_intent_addressname");
				mServiceAddress.Locationx = data.getStringExtra("key_intent_addresslait");
				mServiceAddress.Locationy = data.getStringExtra("key_intent_addresslonggit");
				if (!TextUtils.isEmpty(mServiceAddress.AddrDetail))
					mServiceAddrTv.setText(mServiceAddress.AddrDetail);
				break;
			default:
				break;
			}
		}
	}
}
