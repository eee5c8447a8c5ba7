/*
 * Abstract base for the app's screens. onCreate stores the activity as context and registers it in
 * ActivityStack, and onDestroy removes it and drops any progress dialog. Subclasses call
 * setContentView before initTopBar or the pull-refresh setup, because those look views up by id.
 * Requests set requestType, may show progress, and pass the shared responseHandler to
 * ApiClient.request; each subclass implements onDataReceived. Confirmation dialogs record a
 * dialogType before they are shown, and onDialogConfirm and onDialogCancel branch on that value.
 */
package com.evravex.dtd.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.evravex.common.activity.LXActivity;
import com.evravex.common.data.JsonObject;
import com.evravex.common.data.ResponseCallback;
import com.evravex.common.util.StringUtils;
import com.evravex.common.view.ToastManager;
import com.evravex.dtd.model.CarInfo;
import com.evravex.dtd.application.ActivityStack;
import com.evravex.dtd.application.CMYApplication;
import com.evravex.dtd.listener.CMYDialogActionListener;
import com.evravex.dtd.net.ApiClient;
import com.evravex.dtd.util.DateUtils;
import com.evravex.dtd.util.PhoneUtils;
import com.evravex.dtd.pop.AppDialogListener;
import com.evravex.dtd.pop.CouponActionListener;
import com.evravex.dtd.pop.CMYAppDialog;
import com.evravex.dtd.pop.CMYDialog;
import com.evravex.dtd.view.CMYProgressDialog;
import com.evravex.manager.R;
import com.evravex.pullrefresh.PullToRefreshBase;
import com.evravex.pullrefresh.PullToRefreshListView;
import com.evravex.pullrefresh.PullToRefreshScrollView;
import com.evravex.uk.co.senab.photo.ImagePagerActivity;
import com.loopj.android.http.RequestParams;

public abstract class CMYActivity extends LXActivity  implements View.OnClickListener, CMYDialogActionListener, AppDialogListener, CouponActionListener{
	/**
	 * Set to this in onCreate and null before it. isMainActivity, the dialogs and showToast need
	 * onCreate to have run.
	 */
	protected Context context;
	
	protected RelativeLayout topLayout;
	protected RelativeLayout topActionLayout;
	protected ImageView backButton;
	protected TextView titleText;
	protected TextView goText;
	protected ImageView goIcon;
	protected Button actionButton;
	protected RelativeLayout topRightLayout;
	protected TextView headerText;
	protected ScrollView scrollView;
	protected PullToRefreshScrollView pullScrollView;
	protected PullToRefreshListView pullListView;
	protected int whiteColor;

	
	/**
	 * Created during construction, so it posts to the looper of the thread that constructs the
	 * activity.
	 */
	protected Handler handler = new Handler();
	// 当前请求的类型
	protected int requestType = 0;
	/**
	 * Created lazily by showProgress. dismissProgress and onDestroy set it back to null.
	 */
	private CMYProgressDialog progressDialog;
		
	// 分页控制
	protected boolean pullRefreshEnabled = false;

	// dialog类型判断
	protected final int requestCodeLogin = 101;
	/**
	 * Holds the last dialog opened by showCarDeleteDialog, showConfirmDialog or showLoginDialog.
	 * Opening another one replaces the reference.
	 */
	public CMYDialog dialog = null;
	public int dialogType = 0;
	/**
	 * These type codes match the cases in onDialogConfirm: 1 login, 2 guide, 3 vip, 5 exam. The
	 * car-delete type 4 is written as a literal. dialogTypeDefault has the same value as
	 * dialogTypeLogin.
	 */
	public int dialogTypeDefault = 1;
	public CMYAppDialog appDialog = null;
	int dialogTypeExam = 5;
	int dialogTypeVip = 3;
	public int dialogTypeGuide = 2;
	public int dialogTypeLogin = 1;
	
	View.OnKeyListener keyListener = new SliceListener(this);
	/**
	 * This one callback is passed to every ApiClient.request call in this class.
	 */
	ResponseCallback responseHandler = new ResponseCallbackListener(this);
	
	protected final boolean isMainActivity() {
		// Compares the exact runtime class name of context, so a subclass of the main activity
		// does not match.
		return this.context.getClass().getName().equals("com.evravex.dtd.activity.CMYMainActivity");
	}
	
	/**
	 * Each call builds a new dialog and overwrites appDialog. The listener is attached after show.
	 */
	public final void showAppDialog(String str) {
		appDialog = new CMYAppDialog(context, str);
		appDialog.show();
		appDialog.setCanceledOnTouchOutside(true);
		appDialog.setOnDialogListener(this);
	}
	
	@Override
	public void onBackAction() {
	}
	
	protected void onInitBefore() {
	}
	
	/**
	 * A null or empty object shows the no-data toast. A negative error_no shows error_info. Zero
	 * or positive codes show nothing.
	 */
	public final void handleResult(JsonObject jsonObject) {
		if ((jsonObject != null) && (jsonObject.length() != 0)) {
			int errorType = jsonObject.getInt("error_no");

			if (errorType < 0) {
				showToast(jsonObject.getString("error_info"));
			}
		} else {
			ToastManager.getInstance().show(R.string.cmy_str_no_data);
		}
	}

	public void onResponse(JsonObject jsonObject) {
	}

	public static boolean hasCurrentCar() {
		CMYApplication cmyApplication = CMYApplication.getInstance();
		// Because the default is "", a missing key counts the same as no current car.
		String currentCar = (String) cmyApplication.getSettings().get( "current_car", "");
		return !TextUtils.isEmpty(currentCar);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Clears the window background, so only the layout's own background is drawn.
		getWindow().setBackgroundDrawable(null);
		this.context = this;
		
        whiteColor = getResources().getColor(R.color.cmy_white);

		// Pairs with removeActivity in onDestroy, so the stack holds only activities that have not
		// been destroyed.
		ActivityStack.getInstance().addActivity(this);
	}
	
	protected void onDestroy() {
		super.onDestroy();
		
		// The dialog is dismissed before the reference is dropped, so its window does not outlive
		// the destroyed activity.
		if (progressDialog != null) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			progressDialog = null;
		}
		
		ActivityStack.getInstance().removeActivity(this);
	}
	
	public void finish() {
		super.finish();
	}

	public void onPullDownRefresh() {
    }

    public void onPullUpLoad() {
    }
    
    public void onDataEmpty(){
    	
    }
    
    public void onTipShown(String type) {
    }

    public void onNetworkEvent(int type) {
    }
    
    public final void showCarDeleteDialog() {
        // Type 4 makes cancel keep the activity open and makes confirm call onDeleteConfirmed.
        this.dialogType = 4;
        dialog = new CMYDialog(this.context, R.string.cmy_str_car_is_delete);
        dialog.show();
        dialog.setOnDialogListener(this);
    }

    /**
     * The type should be one that onDialogConfirm handles. Any other value only closes the dialog
     * on confirm and finishes the activity on cancel.
     */
    protected final void showConfirmDialog(int type, int messageId) {
        this.dialogType = type;
        dialog = new CMYDialog(this.context, messageId);
        dialog.show();
        dialog.setOnDialogListener(this);
    }
    
    public void onDeleteConfirmed() {
    }

    @Override
    public void onDialogCancel() {
        // Nothing happens when no dialog was opened. Otherwise the dialog is closed, and every
        // type except car-delete also finishes the activity.
        if (this.dialog != null) {
            this.dialog.close();
            if (this.dialogType != 4) {
                ((Activity) this.context).finish();
            }
        }
    }

    @Override
    public void onDialogConfirm() {
        if (this.dialog != null) {
            this.dialog.close();
        }
        // The switch runs even when dialog is null. Types 1 and 2 open the login or brand guide
        // screen and finish. Types 3 and 5 open the web screen with title and url extras. Type 4
        // defers to onDeleteConfirmed. Any other value does nothing more.
        switch (this.dialogType) {
        case 1:
            startActivityOf(CMYFastLoginActivity.class);
            ((Activity) this.context).finish();
            break;
        case 2:
            startActivityOf(CMYGuideCarBrandActivity.class);
            finish();
            break;
        case 3:
            Intent intent = new Intent(this.context, CMYWebActivity.class);
            intent.putExtra("key_intent_title", getResString(R.string.cmy_fragment_mine_vip));
            intent.putExtra("key_intent_url", "http://wap.carmall.example/mall.php?act=vip");
            startActivity(intent);
            finish();
            break;
        case 4:
            onDeleteConfirmed();
            break;
        case 5:
        	Intent testIntent = new Intent(this.context, CMYWebActivity.class);
        	testIntent.putExtra("key_intent_title", getResString(R.string.dtd_str_car_examine));
        	testIntent.putExtra("key_intent_url", "http://wap.carmall.example/mall.php?act=tijian");
            startActivity(testIntent);
            finish();
            break;
        }
    }
    
    public final void addCarToStorage(String logId) {
        // submitCarInfo also uses requestType 66.
        requestType = 66;
        showProgress();
        RequestParams localRequestParams = createRequestParams();
        localRequestParams.put("log_id", logId);
        ApiClient.request("addCarStorage", localRequestParams, this.responseHandler);
    }
    
    protected final void loadMyCarStorage() {
        requestType = 10;
        showProgress();
        ApiClient.request("myCarStorage", createRequestParams(),
                this.responseHandler);
    }

    /**
     * Shows no progress dialog and sends an empty RequestParams instead of createRequestParams.
     */
    protected final void requestVersionCheck() {
        requestType = 58;
        ApiClient.request("checkVersion", new RequestParams(), this.responseHandler);
    }
    
    protected void submitCarInfo() {
        requestType = 66;
        showProgress();
        // Reads model, mileage and purchase time from the application's CarInfo, so that object
        // must be non-null.
        CarInfo localCarInfo = CMYApplication.getInstance().getCarInfo();
        String str1 = localCarInfo.getCarModel();
        String str2 = localCarInfo.getCurrentMiles();
        String str3 = localCarInfo.getBuyTime();
        RequestParams localRequestParams = createRequestParams();
        localRequestParams.put("car_model", str1);
        localRequestParams.put("current_miles", str2);
        localRequestParams.put("car_buy_time", str3);
        ApiClient.request("addCarStorage", localRequestParams, this.responseHandler);
    }

	public final void overridePushTransition() {
		overridePendingTransition(R.anim.push_activity_right_in,
				R.anim.push_activity_left_in);
	}

	
	// ///////////////以下为分页类///////////////////
	protected String refreshLabel = DateUtils.getCurrentTime();
	/**
	 * While this is true, showProgress shows no dialog. completeLoad sets it back to false.
	 */
	protected boolean refreshing = false;

	// 上拉加载使能
	protected boolean pullLoadEnabled = true;

	protected static void finishRefresh(PullToRefreshBase paramPullToRefreshBase) {
		paramPullToRefreshBase.onPullDownRefreshComplete();
	}

	/**
	 * Shows the label captured at the previous completion, then stamps the current time. For
	 * example, after setup at T0, the first load shows T0 and the second shows the time the first
	 * one finished.
	 */
	protected final void completeLoad(PullToRefreshBase paramPullToRefreshBase) {
		paramPullToRefreshBase.setLastUpdatedLabel(refreshLabel);
		paramPullToRefreshBase.onPullUpRefreshComplete();
		refreshLabel = DateUtils.getCurrentTime();
		refreshing = false;
	}

	/**
	 * Uses the pullListView field, so the subclass must assign it first. Scroll loading is turned
	 * on only when pullRefreshEnabled is true.
	 */
	protected final PullToRefreshListView setupPullListView() {
		this.pullListView.setVerticalScrollBarEnabled(false);
		this.refreshLabel = DateUtils.getCurrentTime();
		this.pullListView.setPullLoadEnabled(pullLoadEnabled);
		this.pullListView.setLastUpdatedLabel(refreshLabel);
		
		if (this.pullRefreshEnabled) {
			this.pullListView.setScrollLoadEnabled(true);
		}
		
		this.pullListView.setOnRefreshListener(new ListRefreshListener(this));
		return this.pullListView;
	}
	
	/**
	 * Works on the list passed in rather than the field. It leaves pull-load unchanged and
	 * attaches a ListScrollListener bound to that list.
	 */
	protected final PullToRefreshListView setupPullListViewWith(PullToRefreshListView pullListView) {
		pullListView.setVerticalScrollBarEnabled(false);
		this.refreshLabel = DateUtils.getCurrentTime();
		pullListView.setLastUpdatedLabel(this.refreshLabel);
		if (this.pullRefreshEnabled) {
			pullListView.setScrollLoadEnabled(true);
		}

		pullListView.setOnRefreshListener(new ListScrollListener(this, pullListView));
		return pullListView;
	}
	
	protected void setupPullScrollView() {
		// Requires a layout containing R.id.scrollview_layout. The inner ScrollView is then
		// exposed through scrollView.
		this.pullScrollView = ((PullToRefreshScrollView) findViewById(R.id.scrollview_layout));
		this.pullScrollView.setVerticalScrollBarEnabled(true);
		this.refreshLabel = DateUtils.getCurrentTime();
		// 上拉加载
		this.pullScrollView.setPullLoadEnabled(pullLoadEnabled);
		this.pullScrollView.setLastUpdatedLabel(this.refreshLabel);
		this.pullScrollView.setOnRefreshListener(new ScrollViewRefreshListener(this));
		this.scrollView = ((ScrollView) this.pullScrollView.getRefreshableView());
	}
    
    protected static Intent newIntent() {
        return new Intent();
    }
    
    public static RequestParams createRequestParams() {
        // Returns params already filled in by the application's preference store, so each request
        // here starts from them.
        return CMYApplication.getInstance().getPreferenceStore().createParams();
    }

	/**
	 * Back, go text and the top-right area route clicks to onClick. The title view becomes
	 * titleText, which subclasses set after this call.
	 */
	public final void initTopBar() {
		topActionLayout = (RelativeLayout) findViewById(R.id.top_action_layout);
		titleText = (TextView) findViewById(R.id.top_action_title);
		backButton = (ImageView) findViewById(R.id.top_action_back);
		backButton.setOnClickListener(this);

		goText = (TextView) findViewById(R.id.top_action_go_tv);
		goText.setOnClickListener(this);

		goIcon = (ImageView) findViewById(R.id.top_action_go_iv);

		topRightLayout = (RelativeLayout) findViewById(R.id.layout_top_right);
		topRightLayout.setOnClickListener(this);
	}
	
	// //////////公共函数类///////////////

	public void showToast(String message) {
		// One Toast is reused, so quick repeated calls replace its text instead of queueing
		// several toasts.
		if (this.toast == null) {
			this.toast = Toast.makeText(this.context, message, Toast.LENGTH_SHORT);
		} else {
			this.toast.setText(message);
			this.toast.setDuration(Toast.LENGTH_SHORT);
		}
		
		this.toast.show();
	}
	
	protected static void showToastResource(int stringId) {
		ToastManager.getInstance().show(stringId);
	}

	private Toast toast = null;

	// /////////////////登录类/////////////////////

	public final void showLoginDialog() {
		// dialogTypeLogin makes confirm open the fast-login screen and finish this one.
		this.dialogType = this.dialogTypeLogin;
		this.dialog = new CMYDialog(this.context, R.string.cmy_str_login_first);
		this.dialog.show();
		this.dialog.setOnDialogListener(this);
	}

	public static boolean isLoggedIn() {
		CMYApplication cmyApplication = CMYApplication.getInstance();
		return cmyApplication.getPreferenceStore().isLoggedIn();
	}

	public final void startFastLogin() {
		Intent intent = new Intent();
		// 101 is the same value as requestCodeLogin, so onActivityResult can recognise the login
		// result.
		startActivityForResultWith(CMYFastLoginActivity.class, intent, 101, true);
	}

	public final void startActivityOf(Class cls) {
		Intent intent = new Intent(this, cls);
		startActivity(intent);
		overridePushTransition();
	}
	
	public final void startActivityWithIntent(Class cls, Intent intent) {
		intent.setClass(this, cls);
		startActivity(intent);
		overridePushTransition();
	}
	
	protected final void startActivityForResultOf(Class cls, int requestType) {
		Intent intent = new Intent(this, cls);
		startActivityForResult(intent, requestType);
		overridePushTransition();
	}

	/**
	 * The push transition runs only when refresh is true.
	 */
	protected final void startActivityForResultWith(Class cls, Intent intent, int requestType, boolean refresh) {
        intent.setClass(this, cls);
        startActivityForResult(intent, requestType);
        if (refresh) {
            overridePushTransition();
        }
	}
	
	/**
	 * Passes the product and order identifiers to the order-pay screen as extras.
	 */
	protected final void startOrderPay(String productTitle, String productContent, String productId, String orderId){
		Intent intent = new Intent();
		intent.putExtra("vip_product_id", productId);
		intent.putExtra("vip_product_title", productTitle);
		intent.putExtra("vip_product_content", productContent);
		
		intent.putExtra("unite_pay_id", orderId);
		startActivityWithIntent(CMYOrderPayActivity.class, intent);
	}
	
	protected final void startBankPay(String helpId, String type) {
		Intent intent = new Intent();
		intent.putExtra("key_intent_title", "招商银行");
		// Appends pay_id and pay_type as query parameters to the URL that ApiClient.buildUrl
		// builds.
		intent.putExtra("key_intent_url", ApiClient.buildUrl("pay", "zhpay", "&pay_id=" + helpId
				+ "&pay_type=" + type));
		startActivityWithIntent(CMYWebActivity.class, intent);
	}
    
	protected final void startMainActivity() {
		Intent it = new Intent(this, CMYMainActivity.class);
		// With SINGLE_TOP, a main activity that is already on top is reused instead of a new one
		// being stacked.
		it.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(it);
	}
	
	public final void openImageViewer(int pos, String[] urls) {
		Intent intent = new Intent(this, ImagePagerActivity.class);
        intent.putExtra("image_urls", urls);
        intent.putExtra("image_index", pos);
        startActivity(intent);
        overridePushTransition();
    }
	
	public final void showProgress() {
        // Without a network connection it shows a toast, closes any open dialog and sends nothing
        // else.
        if (!isNetworkAvailable()) {
        	ToastManager.getInstance().show(R.string.cmy_str_net_not_available);
            dismissProgress();
            return;
        }
        if (!refreshing) {
            try {
                // The dialog is reused until dismissProgress drops it. Errors from creating or
                // showing it are printed and ignored.
                if (progressDialog == null) {
                    progressDialog = CMYProgressDialog.create(this);
                }
                progressDialog.show();
                return;
            } catch (Exception exception) {
                exception.printStackTrace();
                return;
            }
        }
    }

    public final void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Setting this to null makes the next showProgress build a fresh dialog.
            progressDialog = null;
        }
    }
    
    protected final void callPhone(String phone) {
    	
    	// Without CALL_PHONE permission, the method shows a toast and returns without dialing.
    	boolean b = PhoneUtils.hasPermission(this.context, "android.permission.CALL_PHONE");
    	if (!b) {
    		ToastManager.getInstance().show(R.string.dtd_str_open_tell_permission);
    		return;
    	}
    	
		// An empty number falls back to the service number string resource.
		if(StringUtils.isEmpty(phone)){
			phone = getResources().getString(R.string.cmy_str_service_number);
		}
		// ACTION_CALL dials straight away instead of opening the dialer.
		startActivity(new Intent("android.intent.action.CALL", Uri.parse("tel:" + phone)));
		overridePushTransition();
	}
    
    public final void startWebActivity(Intent intent) {
        startActivityWithIntent(CMYWebActivity.class, intent);
    }
    
	/**
	 * Handles ids shared by many screens. Subclasses call super.onClick so back and close behave
	 * the same everywhere.
	 */
	public void onClick(View paramView) {
		switch (paramView.getId()) {
		default:
			break;
		case R.id.main_plan_car_info:
			startActivityOf(CMYCarArchivesActivity.class);
			break;
		case R.id.phone_action:
			callPhone("");
			break;

		case R.id.top_action_back:
		case R.id.close:
			// "input_method" is the input method service name. The keyboard is hidden from the
			// focused view before the activity finishes.
			InputMethodManager inputMethodManager = (InputMethodManager) getSystemService("input_method");
			if(inputMethodManager.isActive()){
				View currentFocusview = getCurrentFocus();
				if(currentFocusview != null){
					inputMethodManager.hideSoftInputFromWindow(currentFocusview.getWindowToken(), 0);
				}
			}
			overridePendingTransition(R.anim.activity_left_in, R.anim.activity_right_in);
			finish();
			break;
		}
	}

	/**
	 * Each concrete screen implements this. The subclasses shown here use it to handle the
	 * server's JSON reply.
	 */
	public abstract void onDataReceived(JsonObject data);
}
