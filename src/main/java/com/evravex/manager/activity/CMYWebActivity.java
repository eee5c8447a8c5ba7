/*
 * Shows a web page in a pull-to-refresh WebView and links it with native screens. beforeOnCreate
 * works out the page URL from a VIEW intent or from extras and may add the user token to it.
 * afterOnCreate finds the views, attaches the page clients and the script bridge object, and then
 * loads the page through onRefresh. Links the page follows pass through shouldOverrideUrlLoading,
 * which dials, hands off to other apps, or parses colon-separated custom links into native
 * screens. type_right_title comes from extras, links and activity results, and it picks both the
 * action-bar right item built in onPageFinished and what launchGo does when that item is tapped.
 */
package com.evravex.manager.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evravex.common.activity.tracking.PageAnalytics;
import com.evravex.common.json.JsonObjectWrapper;
import com.evravex.common.util.DateUtil;
import com.evravex.manager.R;
import com.evravex.manager.activity.card.CMYCardRecordActivity;
import com.evravex.manager.activity.carinsurancecard.CMYCicRechargeActivity;
import com.evravex.manager.activity.core.impl.ActivityDialogs;
import com.evravex.manager.activity.membermall.CMYProductDetailActivity;
import com.evravex.manager.activity.mine.CMYCityStationActivity;
import com.evravex.manager.activity.mine.CMYServiceCateGoryActivity;
import com.evravex.manager.activity.order.CMYMineOrderActivity;
import com.evravex.manager.activity.order.CMYOrderDetailActivity;
import com.evravex.manager.activity.pay.CMYCouponActivity;
import com.evravex.manager.activity.pay.CMYOrderPayActivity;
import com.evravex.manager.activity.reception.CMYQuickOrderActivity;
import com.evravex.manager.activity.share.CMYInviteActivity;
import com.evravex.manager.activity.share.CMYShareActivity;
import com.evravex.manager.activity.util.ActivityUtils;
import com.evravex.manager.activity.util.ProgressDialogUtil;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.controller.ui.DialogActionHandler;
import com.evravex.manager.controller.model.message.WebController;
import com.evravex.manager.plugin.CMYWebAppInterface;
import com.evravex.manager.response.mine.CMYServiceIntent;
import com.evravex.manager.utils.AppUtils;
import com.evravex.manager.utils.DateUtils;
import com.evravex.manager.utils.DefaultsHolder;
import com.evravex.manager.utils.FileUtils;
import com.evravex.manager.utils.ManagerBase;
import com.evravex.manager.utils.StringFormatUtils;
import com.handmark.pullrefresh.HTML5WebView;
import com.handmark.pullrefresh.PullToRefreshBase;
import com.handmark.pullrefresh.PullToRefreshWebView;
import com.litesuits.log.LogUtils;
import com.markupartist.ActionBar.ActionBarItem;
import com.markupartist.ActionBar.ActionItemTypes.ActionItemType;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

/**
 * Implements WebAppListener so the bridge object exposed to the page can call back into this
 * activity. It also implements OnPickPhotoListener so file inputs in HTML5WebView reach the
 * gallery chooser.
 */
public class CMYWebActivity extends
		CMYLocationActivity<WebController> implements CMYWebAppInterface.WebAppListener,HTML5WebView.OnPickPhotoListener {

	/**
	 * Wrapper whose refreshable view is the HTML5WebView. getWebView must set it before
	 * createChildView or onRefresh can use the page view.
	 */
	private PullToRefreshWebView mPullToRefreshWebView;
	/**分享内容*/
	private String mShareContent;
	/**分享链接*/
	private String mShareUrl;
	/**分享标题*/
	private String title;
	/**
	 * Starts at 1 and becomes 2 when the page follows a closeShare link. It is static, so every
	 * instance sees the same value.
	 */
	public static int shareType=1;
	private boolean isGoBack  = false;
	/**
	 * Becomes true when a URL part containing "ischrome" has the value "1". After that, every link
	 * that is not tel: is sent to an external ACTION_VIEW instead of loading here.
	 */
	private boolean isClientSystem=false;
	
	/**分享渠道*/
	private String mShareChannel = "1,0,2,3";
	
	/**
	 * Receives Share calls made from the page, but only when both title and content are non-empty.
	 */
	public interface ShareListener{
		public void shareRespance(int channel, String title, String content,String url,String picUrl);
	}
	/**
	 * Static so that the static shareJSGetData can reach the live page. createChildView and
	 * onResume point it at this instance's view, and onDestroy clears it only if it still points
	 * there.
	 */
	private static HTML5WebView mWebView;
	/**
	 * Text shown as the last-refresh time. setRefreshHint shows the stored value first and then
	 * stores the current time, so the label always shows the refresh before the one just finished.
	 */
	private String lastUpdateTimeStr = DateUtil.formatCurrentDateTime();
	private PopupWindow mDropMenu;
	private LinearLayout mLayoutLoadErrorNotice;
	private ImageView mIvLoadErrorNotice;
	private TextView mTvLoadErrorNotice;
	private Button mBtnReload;
	private ActionBarItem rightAction;
	/**
	 * Maps a page URL to the first title received for it in onReceivedTitle. onPageFinished reads
	 * it to rebuild the action bar.
	 */
	private HashMap<String, String> map = null;

	/**
	 * The page that onRefresh loads. A Token parameter can be added to it in beforeOnCreate and
	 * again after a login result (request 917).
	 */
	private String mUrl;
	/** The page now loading, set on the UI thread, for the page script's calls. */
	private volatile String mPageUrl;
	/**
	 * Pending single-file chooser callback; at most one is held at a time. It is answered in
	 * onActivityResult, or with null by resetWebViewCallback.
	 */
	private ValueCallback<Uri> mUploadMessage;
	/**
	 * Pending multi-file chooser callback, handled the same way as mUploadMessage. Only one Uri is
	 * ever delivered through it.
	 */
	private ValueCallback<Uri[]> mUploadMessages;
	
	/**
	 * Set through setShareListener. A null value makes Share drop the request.
	 */
	public static 	ShareListener shareLinstener = null;
	private int type_left_title;
	/**
	 * Selector read by launchGo and onPageFinished. It comes from the car_list_data or
	 * car_call_data extra, and the default 0 falls into the default branches.
	 */
	private int type_right_title;
	private boolean mLaunchMain;//从分享后，返回是否要到首页
	@Override
	protected void beforeOnCreate(Bundle savedInstanceState) {
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		mAutoLocate = false;
		mController = new WebController(getLayoutInflater(), this, container);
		map = new HashMap<String, String>();
		Intent intent = this.getIntent();
		if (intent.ACTION_VIEW.equals(intent.getAction())) {
			try {
				mUrl = intent.getData().toString().replace("evravex://", "http://");
			} catch (Exception e) {
				showToast(R.string.common_str_no_data);
				// No return follows here, so execution reaches the token step, which is skipped
				// because mUrl is still null.
				finish();
			}
		}else if (intent.hasExtra("key_intent_url")) {
			if(intent.hasExtra("key_from")){
				// Only the exact value "wx" sets mLaunchMain. With it set, backing out of the
				// first page goes to the main screen.
				mLaunchMain=intent.getStringExtra("key_from").equals("wx") ;
			}
			mUrl = intent.getExtras().getString("key_intent_url");
			LogUtils.logDebug("WEBVIEWURL:",""+mUrl);
			if (isNullString(mUrl)) {
				showToast(R.string.common_str_no_data);
				finish();
				return;
			}
			PageAnalytics.recordContextEvent(mContext,mUrl);
			if (!mUrl.startsWith("http://") && ! mUrl.startsWith("https://") && !mUrl.startsWith("http")) {
				mUrl = "http://" + mUrl;
			}
			if (getIntent().hasExtra("key_intent_content")) {
				mShareContent = intent.getExtras().getString("key_intent_content");
			}
			if (getIntent().hasExtra("car_list_data"))
			{
				type_right_title = intent.getExtras().getInt("car_list_data");
			}
			// Checked after car_list_data, so a numeric car_call_data value overrides it when both
			// extras are present.
			if (getIntent().hasExtra("car_call_data"))
			{
				String type = intent.getExtras().getString("car_call_data");
				if (!TextUtils.isEmpty(type))
				{
					type_right_title = Integer.parseInt(type);
				}
			}
		} else {
			showToast(R.string.common_str_no_data);
			finish();
		}
		String token = CMYApplication.getInstance().getAccountManager().getToken();
		if(!isNullString(mUrl) && !Intent.ACTION_VIEW.equals(intent.getAction()) && !intent.hasExtra("key_intent_pay_type") && !isNullString(token)){
			if (mUrl.contains("?")) {
				mUrl += "&Token="+token;
			}else {
				mUrl += "?Token="+token;
			}
		}
	}

	@Override
	protected void afterOnCreate(Bundle savedInstanceState) {
		ActivityUtils.applyWindowSettings((WindowManager) mContext.getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE));

		// Uses the fixed title extra when present, otherwise the app name.
		title = getIntent().hasExtra("key_intent_title") ? getIntent().getExtras().getString(
				"key_intent_title") : ProgressDialogUtil
				.getString(mContext,R.string.app_name);
		initActionBar(title, null, null, this);
		if(!isNullString(mUrl)){
			String strs[] = mUrl.split("&");

			for (String string : strs)
			{
				if (string.contains("ischrome"))
				{
					isClientSystem = string.split("=")[1].equals("1");
				}
			}
		}
		// The order matters: getWebView fills mPullToRefreshWebView, createChildView reads it to
		// set mWebView, and onRefresh needs mWebView.
		getWebView();

		createChildView();

		// 界面加载完毕后，再参与其他业务逻辑
		onRefresh();
	}

	private void createChildView() {
		mWebView = mPullToRefreshWebView.getRefreshableView();
		// The page script sees the bridge under the name "lotusRoot". Its calls come back through
		// the WebAppListener methods below.
		mWebView.addJavascriptInterface(new CMYWebAppInterface(this), "lotusRoot");
		mWebView.setWebViewClient(new WebPageClient());
		mWebView.setWebChromeClient(new WebChromeHandler());
		mWebView.setOnPickPhotoListener(this);

		// Settings are applied after the clients are attached and before the first load in
		// onRefresh.
		initWebViewData();
	}

	/**
	 * 初始化WebView数据
	 */
	private void initWebViewData()
	{
		WebSettings webSettings = mWebView.getSettings();
		// 设置触摸获得焦点
		mWebView.requestFocusFromTouch();
			//开启硬件加速
			mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

			getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

		webSettings.setLoadsImagesAutomatically(true);
		// Lets pages load file URLs. Combined with automatic window opening, this widens what the
		// page's script may do.
		webSettings.setAllowFileAccess(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		// 启用插件
		webSettings.setPluginState(WebSettings.PluginState.ON);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
	}

	/** Whether the page is on the host that the app opened this screen with (as beforeOnCreate gives it the token): only such a page gets the user's token. */
	private boolean isTokenPage(String url) {
		return url != null && !isNullString(mUrl) && !Intent.ACTION_VIEW.equals(getIntent().getAction())
				&& !getIntent().hasExtra("key_intent_pay_type")
				&& TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(mUrl).getHost());
	}

	/**h5点击关闭面板跳到分享*/
	public static void shareJSGetData(int choice){
		// Calls the page's shareChoice function with the number. It does nothing when no page view
		// is live.
		String js = "javascript:shareChoice(" + choice + ")";
		if (mWebView != null) {
			mWebView.loadUrl(js);
		}
	}


	@Override
	protected void onResume()
	{
		super.onResume();
		if (mPullToRefreshWebView != null) {
			// Another instance may have replaced the static view, so it is pointed back at this
			// screen's view.
			mWebView = mPullToRefreshWebView.getRefreshableView();
		}
		// onActivityResult runs before onResume, so a chosen file has already been delivered by
		// now. Only a chooser that was cancelled or never answered is released here with null.
		resetWebViewCallback();
	}

	/**
	 * Answering null ends the page's pending file input so that it can ask again later. Clearing
	 * the fields afterwards keeps each callback from being answered twice.
	 */
	synchronized void resetWebViewCallback() {
		if (null != mUploadMessage) {
			mUploadMessage.onReceiveValue(null);
			mUploadMessage = null;
		}

		if (null != mUploadMessages) {
			mUploadMessages.onReceiveValue(null);
			mUploadMessages = null;
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
	}

	private void getWebView() {
		mPullToRefreshWebView = (PullToRefreshWebView) mController
				.findView(R.id.webview_layout);

		// 初始化加载超时提示控件
		mLayoutLoadErrorNotice = (LinearLayout) mController
				.findView(R.id.layout_network_error);
		mIvLoadErrorNotice = (ImageView) mController
				.findView(R.id.iv_webview_error);
		mTvLoadErrorNotice = (TextView) mController
				.findView(R.id.tv_webview_error);

		mBtnReload = (Button) mController.findView(R.id.btn_refresh);
		mBtnReload.setOnClickListener(this);

			//判断是否可刷新
			if (!TextUtils.isEmpty(mUrl)&&mUrl.contains("is_fresh")){
				 // Reads the one character after "is_fresh" and its separator. For example,
				 // "is_fresh=0" gives "0", which disables pull-to-refresh, while "is_fresh=1" or a
				 // trailing "is_fresh" enables it. A URL without is_fresh keeps pull-to-refresh
				 // off.
				 String IS_FRESH = mUrl.substring(mUrl.indexOf("is_fresh") + "is_fresh".length());
				 String isFresh = IS_FRESH.length() > 1 ? IS_FRESH.substring(1,2) : "";
				if (isFresh.equals("0")){
					mPullToRefreshWebView.setPullRefreshEnabled(false);
				}else{
					mPullToRefreshWebView.setPullRefreshEnabled(true);
				}

			}else {
				mPullToRefreshWebView.setPullRefreshEnabled(false);
			}

		mPullToRefreshWebView.setVerticalScrollBarEnabled(true);
		lastUpdateTimeStr = DateUtils.getNowDateTimeString();
		mPullToRefreshWebView.setLastUpdatedLabel(lastUpdateTimeStr);
		mPullToRefreshWebView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<HTML5WebView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<HTML5WebView> refreshView) {

						// Reloads only while online. Offline, setRefreshHint just ends the pull
						// animation.
						if (CMYApplication.getInstance().getNetStatusManager()
								.isNetworkAvailable()) {
							onRefresh();
						} else {
							setRefreshHint(mPullToRefreshWebView);
						}
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<HTML5WebView> refreshView) {
					}
				});

	}

	/** 初始化POPUWINDOW */
	private PopupWindow initDropMenu() {
		// The popup is built once and cached. Whether the share item shows is decided from
		// mShareContent at that first build only.
		if (null != mDropMenu) {
			return mDropMenu;
		}
		View pView = LayoutInflater.from(mContext).inflate(
				R.layout.layout_top_spinner, null);
		mDropMenu = new PopupWindow(pView, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		pView.findViewById(R.id.spinner_refresh).setOnClickListener(this);
		if(StringFormatUtils.isEmptyList(mShareContent)){
			pView.findViewById(R.id.spinner_share).setVisibility(View.GONE);
		}else{
			pView.findViewById(R.id.spinner_share).setVisibility(View.VISIBLE);
		}
		pView.findViewById(R.id.spinner_share).setOnClickListener(this);
		// A background plus focusability lets the popup close on an outside touch or a back press.
		mDropMenu.setBackgroundDrawable(CMYApplication.getInstance()
				.getResources().getDrawable(R.color.transparent));
		mDropMenu.setFocusable(true);

		return mDropMenu;
	}

	@Override
	public void onRefresh() {
		// Online, the cache mode returns to normal, stale chooser callbacks are released, mUrl is
		// reloaded and the refresh indicator ends. Offline, the error panel is shown instead.
		if (CMYApplication.getInstance().getNetStatusManager().isNetworkAvailable()) {
			mWebView.getSettings().setCacheMode(
					WebSettings.LOAD_DEFAULT);
			resetWebViewCallback();
			mWebView.loadUrl(mUrl);
			setRefreshHint(mPullToRefreshWebView);
		} else {
			onLoadFailRefresh("网络连接失败，请检查网络连接",
					R.drawable.img_network_unavailable);
		}
	}

	@Override
	public boolean handleMessageDelegate(int what, Object data) {
		return false;
	}
	
	public void showConfirmDialog(ValueCallback<Uri> filePathCallback) {
		// Holds the callback until onActivityResult gets the PHOTO_REQUEST_GALLERY result.
		mUploadMessage = filePathCallback;
		mUploadMessage = filePathCallback;
		Intent i = new Intent(Intent.ACTION_GET_CONTENT);
		i.addCategory(Intent.CATEGORY_OPENABLE);
		i.setType("image/*");
		startActivityForResult(Intent.createChooser(i, "File Chooser"), PHOTO_REQUEST_GALLERY);
	}

@Override
	public void getMultiImage(ValueCallback<Uri[]> filePathCallback) {
		mUploadMessages = filePathCallback;
		Intent i = new Intent(Intent.ACTION_GET_CONTENT);
		i.addCategory(Intent.CATEGORY_OPENABLE);
		i.setType("image/*");
		startActivityForResult(Intent.createChooser(i, "File Chooser"), PHOTO_REQUEST_GALLERY);
	}
	
	/**
	 * This can serve as a switch label in onActivityResult because it is a final field with a
	 * constant initializer.
	 */
	private final int PHOTO_REQUEST_GALLERY = 5;

	@Override
	public void onClick(View view) {
		super.onClick(view);
		// The two menu entries close the popup before acting; the error panel's reload button acts
		// directly.
		switch (view.getId()) {
		case R.id.spinner_refresh:
			mDropMenu.dismiss();
			onRefresh();
			break;
		case R.id.btn_refresh:
			onRefresh();
			break;
		case R.id.spinner_share:
			mDropMenu.dismiss();
			shareFunc();
			PageAnalytics.recordContextEvent(mContext,"click_H5browser_share");
			break;
		}


	}
	@Override
	public void launchGo()
	{
		super.launchGo();
		switch (type_right_title)
		{

			case 8201:
				//点击地图图标
				PageAnalytics.recordContextEvent(mContext, "CBK_Store_Addr");
				Intent intent = new Intent(this,CMYWebActivity.class);
				// Falls back to the stored default city name when no preference is saved. The name
				// is then turned into the address parameter by getAddressNum.
				String cityName = CMYApplication.getInstance().getPreference().getString("storeaddress_cityselect", "北京");
				intent.putExtra("key_intent_url",CMYApplication.getInstance().getEnvironmentManager().getBaseUrl()+"/cbk/storeAddress?address="+getAddressNum(cityName));
				intent.putExtra("key_intent_title",getString(R.string.cmy_str_store_address));
				intent.putExtra("car_list_data", 8211);
				startNewActivity(intent);
				break;
			case 8208:
				//切换城市
				PageAnalytics.recordContextEvent(mContext, "CBK_Store_AddModify");
				if (CMYApplication.getInstance().getAccountManager().isLogin())
				{
					Intent cityStationIntent = new Intent(mContext, CMYCityStationActivity.class);
					cityStationIntent.putExtra("storeaddress_cityselect", true);
					startNewActivityForResult(cityStationIntent, 918, true);
				} else
				{
					Intent addcarIntent = new Intent(getApplicationContext(), CMYLoginActivity.class);
					startNewActivityForResult(addcarIntent, 918, true);
				}
				break;
			case 8210:
				//预付记录
				if (CMYApplication.getInstance().getAccountManager().isLogin()){
					Intent intent1 = new Intent(this, CMYWebActivity.class);
					intent1.putExtra("key_intent_url", CMYApplication.getInstance().getEnvironmentManager().getBaseUrl()+"/oilcard/records");
					intent1.putExtra("key_intent_title", getString(R.string.cmy_str_prepaid_records));
					// Tags the records page with 8212, so its onPageFinished builds no right item.
					intent1.putExtra("car_list_data", 8212);
					startNewActivity(intent1);
					type_left_title = 8210;
				} else {
					launchLogin();
				}
				break;
			case 8213:
				launchTel("");
				break;
			case 8214:
				mShareContent = "share";
				showSharePopMenu();
				break;
			default:
				showSharePopMenu();
				break;
		}

	}
	private void showSharePopMenu(){
		try
		{
			mDropMenu = initDropMenu();
			View anchor = actionBar.getActionView();
			// The popup's x offset is half the screen width plus 148 pixels, so a 1080-pixel-wide
			// screen gives 688. Any failure while showing it is swallowed.
			int xoff = ManagerBase.getScreenWidth() / 2 + 148;
			mDropMenu.showAsDropDown(anchor, xoff, 0);
		} catch (Exception e)
		{

		}
	}
	private int addressNumber = 0;
	/**
	 * Returns 1 to 4 for the four listed city names. Any other name returns whatever addressNumber
	 * already held, which is 0 on a fresh instance, because the field is not reset.
	 */
	private int getAddressNum(String cityName)
	{
		if (cityName.equals("北京"))
		{
			addressNumber = 1;
		}
		else if (cityName.equals("上海"))
		{
			addressNumber = 2;
		}
		else if (cityName.equals("广州"))
		{
			addressNumber = 3;
		}
		else if (cityName.equals("杭州"))
		{
			addressNumber = 4;
		}
		return addressNumber;
	}
	@Override
	protected void onDestroy() {
		if (mPullToRefreshWebView != null) {
			HTML5WebView webView = mPullToRefreshWebView.getRefreshableView();
			// The static reference is cleared only if it still points to this screen's view, so a
			// newer instance's page stays reachable. The view is released before super.onDestroy.
			if (mWebView == webView) {
				mWebView = null;
			}
			ActivityUtils.releaseWebView(webView);
		}
		super.onDestroy();
	}

	private long firstTime = 0;

	@Override
	public void launchBack()
	{
		// The action-bar back closes the screen at once with RESULT_OK, unlike the back key, which
		// first walks the page history.
		setResult(Activity.RESULT_OK);
		finish();
	}

	private void webViewBack(){
		// Steps back through the page history first. From the first page it goes either to the
		// main screen or to the base back handling.
		if (mWebView != null && mWebView.canGoBack())
		{
			isGoBack  = true;
			mWebView.goBack();
		} else
		{
			if (mLaunchMain)
			{
				launchMain();
			} else
			{
				setResult(Activity.RESULT_OK);
				super.launchBack();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is always consumed here, so the base handling runs only through
		// webViewBack.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			webViewBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	// 网页用到的接口===========================START
	@Override
	public void closeWin() {
		setResult(Activity.RESULT_OK);
		finish();
	}

	@Override
	public void orderList() {
		Intent intent = new Intent();
		intent.setClass(mContext, CMYMineOrderActivity.class);
		startActivity(intent);
	}

	@Override
	public void orderDetail(String id) {
		Intent intent = new Intent(mContext, CMYOrderDetailActivity.class);
		intent.putExtra("key_intent_id", id);
		startNewActivity(intent);
	}

	@Override
	public void orderPay(String id) {
		Intent intent = new Intent(mContext, CMYOrderPayActivity.class);
		intent.putExtra("key_intent_unitepayid", id);
		startNewActivity(intent);
	}

	@Override
	public String isToken() {
		// Returns an empty string unless the page now loading passes isTokenPage. mPageUrl is
		// volatile because bridge calls arrive on a thread other than the UI thread.
		if (!isTokenPage(mPageUrl))
			return "";
		String token = CMYApplication.getInstance().getAccountManager().getToken();
		// With no token, login opens under request 917 and the empty token is still returned.
		// After the login result, the page is reloaded with the new token.
		if(StringFormatUtils.isEmptyList(token)){
			loginArea();
		}
		return token;
	}

	@Override
	public void loginArea() {
		Intent intent = new Intent();
		intent.setClass(this, CMYLoginActivity.class);
		startNewActivityForResult(intent, 917, true);
	}

	@Override
	public void go2T(String className) {
		// Loads the activity by its fully qualified class name. An unknown name or a failed start
		// is silently ignored.
		try {
			Intent intent = new Intent();
			intent.setClass(mContext, Class.forName(className));
			startNewActivity(intent);
		} catch (Exception e) {
		}
	}

	@Override
	public String isApp() {
		return "1";
	}

	@JavascriptInterface
	@Override
	public String getPhone() {
		return CMYApplication.getInstance().getAccountManager().getPhone();
	}

	@Override
	public void callPhone() {
		launchTel("");
	}

	@Override
	public void showShopGood(String cmpart_id) {
		// An empty id is ignored and opens nothing.
		if (!TextUtils.isEmpty(cmpart_id)) {
			Intent intent = new Intent();
			intent.setClass(mContext, CMYProductDetailActivity.class);
			intent.putExtra("key_intent_id", cmpart_id);
			startNewActivity(intent);
		}
	}

	// 网页用到的接口===========================END

	/***
	 * 分享控件
	 */
	@Override
	public void shareFunc(String info) {
		try {
			// Reads title, content, url, imgurl and channel from the JSON text sent by the page.
			// The image URL is stored in this screen's own intent, where the no-argument shareFunc
			// reads it.
			JsonObjectWrapper jsonObject = new JsonObjectWrapper(info);
			title = jsonObject.getString("title");
			mShareContent = jsonObject.getString("content");
			mShareUrl = jsonObject.getString("url");
            String imgurl = jsonObject.getString("imgurl");
            if(!TextUtils.isEmpty(imgurl)){
                     getIntent().putExtra("key_intent_image_url",imgurl);
            }

			String shareChannel = jsonObject.getString("channel");
			boolean channelIsValid = false;
			try
			{
				if(!TextUtils.isEmpty(shareChannel)){
					// The channel list is accepted only if every comma-separated item is one digit
					// from 0 to 5. For example, "0,3,5" is accepted, while "0,6", "1, 2" or an
					// empty value keep the previous mShareChannel.
					String [] channelNum = shareChannel.split(",");//(0-5)
					for(String num : channelNum){
						if (num.matches("[0-5]"))
						{
							channelIsValid = true;
						}else{
							channelIsValid = false;
							break;
						}
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			if (channelIsValid)
			{
				mShareChannel = shareChannel;
			}

			shareFunc();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	private void shareFunc() {
		String share_url = mShareUrl;
		// Falls back to the address of the page now shown when the page gave no share URL.
		if(TextUtils.isEmpty(share_url)){
			share_url = mWebView.getUrl();
		}

		Intent intent = new Intent(this, CMYShareActivity.class);
		intent.putExtra("key_intent_title", title);
		intent.putExtra("key_intent_url", share_url);
		intent.putExtra("key_intent_content", mShareContent);
		intent.putExtra("key_intent_image_url",getIntent().getStringExtra("key_intent_image_url"));
		intent.putExtra("key_intent_share_channel", mShareChannel);
		startActivity(intent);

	}

	/**
	 * 设置刷新时的 时间
	 * 
	 */
	private void setRefreshHint(PullToRefreshBase<?> pullToRefreshBase) {
		// Shows the stored time and ends the pull state, then stores the current time for the next
		// refresh.
		pullToRefreshBase.setLastUpdatedLabel(lastUpdateTimeStr);
		// 刷新成功后，恢复刷新状态
		pullToRefreshBase.onPullDownRefreshComplete();
		lastUpdateTimeStr = DateUtil.formatCurrentDateTime();
	}

	private class WebPageClient extends WebViewClient {

		@Override
		public void onLoadResource(WebView view, String url) {
			super.onLoadResource(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// Records each page as it starts, so that isToken and bridge calls judge the page now
			// loading.
			mPageUrl = url;
			startProgressDialog();

		}
		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
		{

		}

		@TargetApi(23)
		@Override
		public void onReceivedError(WebView view, WebResourceRequest request,
				WebResourceError error) {
			super.onReceivedError(view, request, error);
			// Only main-frame failures replace the page with the error panel; failed sub-resources
			// are ignored.
			if (request.isForMainFrame()) {
				onLoadFailRefresh("网络连接失败，请检查网络连接",
						R.drawable.img_network_unavailable);
			}
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// On newer systems the base version of the request-based callback also calls this one
			// for the main frame. The version check keeps the error panel from being set up twice.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
				onLoadFailRefresh("网络连接失败，请检查网络连接",
						R.drawable.img_network_unavailable);
			}
		}

		@TargetApi(21)
		@Override
		public void onReceivedHttpError(WebView view, WebResourceRequest request,
				WebResourceResponse errorResponse) {
			super.onReceivedHttpError(view, request, errorResponse);
			// An HTTP error status for the main page shows the server-error text instead of the
			// network one.
			if (request.isForMainFrame()) {
				onLoadFailRefresh("服务器开小差了，请重新尝试",
						R.drawable.img_network_unavailable);
			}
		}

		@Override
		public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
			return super.shouldOverrideKeyEvent(view, event);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			LogUtils.logDebug("H5URL:",""+url);
			// The order of checks matters. tel: links dial first, then links sent to other apps,
			// including every link once isClientSystem is set, then the app's custom link
			// prefixes. Custom links that are not recognized fall through to normal loading.
			if (url.contains("tel:"))
			{
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_DIAL, uri);
				startActivity(intent);
				return true;
			}
			else if (url.contains("cmbnetpay")||isClientSystem||url.startsWith("tmast"))
			{
				try
				{
					Uri url2 = Uri.parse(url);
					Intent intent = new Intent(Intent.ACTION_VIEW, url2);
					startActivity(intent);
					return true;
				} catch (Exception e)
				{
					// A link that no app can open is still reported as handled, so the WebView
					// does not try to load it either.
					return true;
				}
			}
			else if (url.startsWith("cgj") && operateUrlJumpe(url)){
				return true;
			}
			else if (url.startsWith("dd:") && operateUrlJumpeShare(url)){
				return true;
			}
			else
			{
				WebView.HitTestResult result = view.getHitTestResult();
				// Loads the link itself when there is no hit-test result, and otherwise lets the
				// WebView load it normally.
				if (!TextUtils.isEmpty(url) && result == null)
				{
					view.loadUrl(url);
				} else
				{
					return super.shouldOverrideUrlLoading(view, url);
				}
			}
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			stopProgressDialog();
			// A blank page triggers a reload of mUrl.
			if (url.equals("about:blank")){
				onRefresh();
			}
			// The title recorded for this URL in onReceivedTitle decides whether the action bar is
			// rebuilt.
			String title = map.get(view.getUrl());
			LogUtils.logDebug("H5TITLE:", ""+title);
			if (!isNullString(title))
			{
				actionBar.setBackTitle(title);
				// Rebuilt only on the first history entry: the first action is removed and the
				// right item is chosen by type_right_title.
				if (!view.canGoBack())
				{
					//移除第一个Action
					actionBar.removeActionAt(0);
					switch (type_right_title)
					{
						case 8201:
							rightAction = new ActionBarItem(
									ActionItemType.RES_TV,
									getString(R.string.cmy_str_store_address));
							break;
						case 8211:
							String cityName = CMYApplication.getInstance().getPreference().getString("storeaddress_cityselect", "北京");
							rightAction = new ActionBarItem(cityName,
									ActionItemType.RES_POINT,
									R.drawable.img_map_red);
							// After the city label is shown, the selector switches to 8208, so a
							// tap opens the city picker instead of this page again.
							type_right_title = 8208;
							break;
						case 8210:
							rightAction = new ActionBarItem(
									ActionItemType.RES_TV,
									getString(R.string.cmy_str_prepaid_records));
							break;
						case 8212:
							rightAction = null;
							break;
						case 8213:
							rightAction = new ActionBarItem(
									ActionItemType.RES_IV,
									R.drawable.img_call);
							LogUtils.logDebug("WEBVIEW:", "TYPE_RIGHT_CALL_TITLE");
							break;
						case 8214:
							rightAction = new ActionBarItem(
									ActionItemType.RES_IV,
									R.drawable.img_more_press);
							actionBar.getActionView().setVisibility(View.VISIBLE);
							LogUtils.logDebug("WEBVIEW:", "TYPE_RIGHT_SHARE_TITLE");
							break;
						default:
							rightAction = new ActionBarItem(
									ActionItemType.RES_IV,
									R.drawable.img_more_press);
							LogUtils.logDebug("WEBVIEW:", "default");
							break;
					}

					initActionBar(title,null,rightAction,CMYWebActivity.this);
				}
			}
			//同步登录

			String token = CMYApplication.getInstance().getAccountManager().getToken();

			if(mWebView != null){
				// The token is sent into the page only for token pages, while the app marker is
				// sent to every page.
				if (isTokenPage(url))
					mWebView.loadUrl("javascript:getInfoDetail('"+token+"')");
				mWebView.loadUrl("javascript:isApp('1')");
				setRefreshHint(mPullToRefreshWebView);
			}
			// The toast extra shows a dialog on every page finish, not only on the first one.
			if (getIntent().hasExtra("key_intent_toast")){
				DialogActionHandler.getInstance(mContext).showAppDialog(getIntent().getStringExtra("key_intent_toast"),-1);
			}
		}
	}

	private class WebChromeHandler extends WebChromeClient {

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			// Page titles have their spaces removed before they are shown or stored.
			String btitle = title.replace(" ","");
			if (!getIntent().hasExtra("key_intent_title"))
			{
				if (!TextUtils.isEmpty(title))
				{
					// Without a fixed title, the right action view shows only for the recharge
					// page title or for screens opened with car_call_data; otherwise it is hidden.
					if (title.replace(" ","").equals(getString(R.string.cmy_str_oilcar_recharge))
							&& actionBar.getActionView()!=null)
					{
						actionBar.getActionView().setVisibility(View.VISIBLE);
					} else if (actionBar.getActionView()!=null && getIntent().hasExtra("car_call_data"))
					{
						actionBar.getActionView().setVisibility(View.VISIBLE);
					} else
					{
						actionBar.getActionView().setVisibility(View.GONE);
					}
				}
			} else
			{
				btitle = getIntent().getStringExtra("key_intent_title");
			}

			actionBar.setBackTitle(btitle);

			String maTitle = map.get(view.getUrl());
			// Keeps only the first title seen for a URL, so later titles for the same URL do not
			// replace it.
			if (isNullString(maTitle))
			{
				map.put(view.getUrl(), btitle);
			}
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			// Closes the loading dialog at full progress in case onPageFinished comes later.
			if (newProgress == 100){
				stopProgressDialog();
			}
		}

	}

	/****
	 * 根据传递过来的URL解析对操作
	 *
	 */
	private boolean operateUrlJumpeShare(String mUrl){
		LogUtils.logDebug("WEBURL:", mUrl);

		String Url = mUrl.replace("/","");
		String url[] = Url.split(":");
		DefaultsHolder.saveLastUrlPart(url[1].toString());

		LogUtils.logDebug("WEBURL:", ""+url[1]);


		if (url[1].equals("closeShare")) {
			type_right_title = 8214;
			shareType = 2;
			return true;
		}else{
			return false;
		}
	}

	/****
	 * 根据传递过来的URL解析对操作
	 *
	 */
	private boolean operateUrlJumpe(String mUrl) {
		LogUtils.logDebug("WEBURL:", mUrl);

		String Url = mUrl.replace("/","");
		String url[] = Url.split(":");
		DefaultsHolder.saveLastUrlPart(url[1].toString());
		if (url[1].equals("product-detail")){
			Intent intent =new Intent();
			intent.putExtra("key_intent_id", url[2]);
			intent.setClass(mContext, CMYProductDetailActivity.class);
			startNewActivity(intent);
		}else if (url[1].equals("product-list")){
			//跳转到重要车保的首页
			Intent intent =new Intent();
			intent.putExtra("key_intent_type",1);
			intent.setClass(mContext, CMYMainActivity.class);
			startNewActivity(intent);
		}else if (url[1].equals("member-invite")){
			//邀人详情界面
			Intent intent =new Intent();
			intent.setClass(mContext, CMYInviteActivity.class);
			startNewActivity(intent);
		}else if (url[1].equals("coupon")){
			//优惠券列表
			Intent intent =new Intent();
			intent.setClass(mContext, CMYCouponActivity.class);
			startNewActivity(intent);
		}else if (url[1].equals("myservice")){
			//服务详情列表
			Intent intent =new Intent();
			intent.setClass(mContext, CMYServiceCateGoryActivity.class);
			startNewActivity(intent);
		}else if (url[1].equals("login")){
			//跳到登录界面
			loginArea();
		}else if (url[1].equals("close-page")){
			closeWin();
		}else if (url[1].equals("pay-success")){
			//查看订单
			Intent intent0 = getIntent();
			// With key_intent_result_ok set true, this screen just closes. Otherwise this screen's
			// own intent, with all its extras, is reused to open the pay result screen.
			if (intent0.hasExtra("key_intent_result_ok") && intent0.getBooleanExtra("key_intent_result_ok",false))
			{
				closeWin();
			} else
			{
				Intent intent1 = getIntent();
				intent1.putExtra("key_intent_pay_result","success");
				intent1.setClass(mContext, CMYPayResultActivity.class);
				startNewActivity(intent1);
			}
		}else if (url[1].equals("service-detail")){
			//服务详情列表
			Intent intent =new Intent();
			intent.putExtra("key_intent_id", url[2]);
			intent.setClass(mContext, CMYServiceDetailActivity.class);
			startNewActivity(intent);
		}else if(url[1].equals("launch-service")){
			// 服务筛选列表页面
			String title = "";
			String categoryId = "";
			if(url.length > 2) {
				title = url[2];
				try
				{
					if(!TextUtils.isEmpty(title) && title.contains("%")) {
						title = URLDecoder.decode(title,"UTF-8");
					}
				} catch (UnsupportedEncodingException e)
				{
					e.printStackTrace();
				}
			}
			if(url.length > 3) {
				categoryId = url[3];
			}
			Intent intent = new Intent(mContext,CMYQuickOrderActivity.class);
			intent.putExtra("examination", new CMYServiceIntent(categoryId,title));
			intent.putExtra("key_intent_type", 1);
			startNewActivity(intent);
		}else if(url[1].equals("topay")){
			Intent intent =new Intent();
			intent.putExtra("key_intent_unitepayid", url[2]);
			intent.setClass(mContext, CMYOrderPayActivity.class);
			startNewActivity(intent);
		}else if(url[1].equals("pay-record")){
			Intent intent =new Intent();
			intent.setClass(mContext, CMYCardRecordActivity.class);
			startNewActivity(intent);
		}else if (url[1].equals("rechargeToPay")){
			Intent intent =new Intent();
			intent.putExtra("key_intent_unitepayid", url[2]);
			intent.putExtra("key_intent_type", 4);
			// These links need parts 2 to 4. A price that is not numeric is passed as 0.
			intent.putExtra("key_intent_price", StringFormatUtils.isNumeric(url[3])?Double.valueOf(url[3]):0);
			intent.putExtra("key_intent_tip", AppUtils.decodeText(url[4]));
			intent.setClass(mContext, CMYOrderPayActivity.class);
			startNewActivity(intent);
		}else if (url[1].equals("oilRechargeToPay")){
			Intent intent =new Intent();
			intent.putExtra("key_intent_unitepayid", url[2]);
			intent.putExtra("key_intent_type", 5);
			intent.putExtra("key_intent_price",StringFormatUtils.isNumeric(url[3])?Double.valueOf(url[3]):0);
			intent.putExtra("key_intent_tip", AppUtils.decodeText(url[4]));
			// The oil recharge link needs parts 2 to 7.
			intent.putExtra("key_intent_blance", url[5]);
			intent.putExtra("key_intent_oil_paytype", url[6]);
			intent.putExtra("key_intent_product_money", url[7]);
			intent.setClass(mContext, CMYOrderPayActivity.class);
			startNewActivity(intent);
		}
		else if (url[1].equals("cbkRecharge"))
		{
			//验证车型
			boolean existDefaultCar = CMYApplication.getInstance().getPreference().getBoolean("ExistDefaultCarModel", false);
			// Login comes first. A logged-in user without a default car model gets a confirm
			// dialog instead of the recharge screen.
			if (CMYApplication.getInstance().getAccountManager().isLogin())
			{
				if (existDefaultCar)
				{
					Intent toCicRecord = new Intent(this, CMYCicRechargeActivity.class);
					toCicRecord.putExtra("key_intent_type",1);
					startNewActivity(toCicRecord);
				} else
				{
					launchConfirmDialog(ActivityDialogs.ActionType.NO_CAR_CONFIG,R.string.cmy_no_car_config,null);
				}
			} else
			{
				launchLogin();
			}
		}
		else if (url[1].equals("ToSotreCaseDetail"))
		{
				try
				{
					// The embedded page URL must percent-encode its slashes and colons. Raw
					// slashes are stripped and raw colons split the link before it is decoded.
					String decode = URLDecoder.decode(url[2], "UTF-8");
					Intent toStoreCaseDetail = new Intent();
					toStoreCaseDetail.setClass(mContext, CMYWebActivity.class);
					toStoreCaseDetail.putExtra("key_intent_url",decode);
					startNewActivity(toStoreCaseDetail);
					PageAnalytics.recordContextEvent(mContext, "click_acceptdetail_evaluate");
				} catch (UnsupportedEncodingException e)
				{
					e.printStackTrace();
				}

		} else
		{
			return false;
		}

		return true;
	}

	/**
	 * 清除WebView缓存
	 */
	@Override
	public void clearWebViewCache() {

		// 清理Webview缓存数据库
		try {
			deleteDatabase("webview.db");
			deleteDatabase("webviewCache.db");
		} catch (Exception e) {
			e.printStackTrace();
		}

		// WebView 缓存文件
		File appCacheDir = new File(getFilesDir().getAbsolutePath()
				+ "/webcache");

		File webviewCacheDir = new File(getCacheDir().getAbsolutePath()
				+ "/webviewCache");

		// 删除webview 缓存目录
		if (webviewCacheDir.exists()) {
			deleteDir(webviewCacheDir);
		}

		// 删除webview 缓存 缓存目录
		if (appCacheDir.exists()) {
			deleteDir(appCacheDir);
		}
	}

	private void deleteDir(File file) {
		// Children are deleted first because File.delete removes only empty directories. listFiles
		// returns null for a plain file, which ends the recursion.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteDir(child);
			}
		}
		file.delete();
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is handled. A cancelled chooser leaves its callback pending until
		// resetWebViewCallback answers it with null.
		if (Activity.RESULT_OK == resultCode) {
			switch (requestCode)
			{
				case PHOTO_REQUEST_GALLERY:
					if (mUploadMessage != null)
					{
						// The single callback gets the content Uri as it came back. The multi
						// callback gets a file Uri built from the path that FileUtils resolves.
						Uri result = data.getData();
						mUploadMessage.onReceiveValue(result);
						mUploadMessage = null;
					} else if (mUploadMessages != null)
					{
						Uri result = data.getData();
						if (result != null)
						{
							String path = FileUtils.getPathFromUri(mContext, result);
							Uri uri = Uri.fromFile(new java.io.File(path));
							mUploadMessages.onReceiveValue(new Uri[]{uri});
							mUploadMessages = null;
						} else
						{
							mUploadMessages.onReceiveValue(null);
							mUploadMessages = null;
						}
					}
					break;

				case 917:
					Intent intent = getIntent();
					String token = CMYApplication.getInstance().getAccountManager().getToken();

					// After login, the current token is added to mUrl under the same conditions as
					// in beforeOnCreate, and the page is reloaded.
					if(!isNullString(mUrl) && intent != null && !Intent.ACTION_VIEW.equals(intent.getAction()) && !intent.hasExtra("key_intent_pay_type")){
						if (mUrl.contains("?")) {
							mUrl += "&Token="+token;
						}else {
							mUrl += "?Token="+token;
						}
					}
					onRefresh();
					break;
				case 918:
					// This screen finishes and a fresh store address page opens for the city just
					// chosen, tagged 8211.
					finish();
					Intent intent1 = new Intent(this,CMYWebActivity.class);
					String cityName = CMYApplication.getInstance().getPreference().getString("storeaddress_cityselect", "北京");
					intent1.putExtra("key_intent_url",CMYApplication.getInstance().getEnvironmentManager().getBaseUrl()+"/cbk/storeAddress?address="+getAddressNum(cityName));
					intent1.putExtra("key_intent_title",getString(R.string.cmy_str_store_address));
					intent1.putExtra("car_list_data", 8211);
					startNewActivity(intent1);
					type_right_title = 8208;
					type_left_title = 8209;
					break;
				default:
					break;
			}
		}

	}

	private void onLoadFailRefresh(String reason, int errorImg) {
		// Hides the page and shows the error panel with the given text and image. The reload
		// button in the panel calls onRefresh.
		mPullToRefreshWebView.setVisibility(View.GONE);
		mIvLoadErrorNotice.setImageResource(errorImg);
		mTvLoadErrorNotice.setText(reason);
		mLayoutLoadErrorNotice.setVisibility(View.VISIBLE);
	}

	@Override
	public void Share(int channel, String title, String content,
			String Url, String picUrl) {
		LogUtils.logDebug("WEBVIEWURL:",""+channel);
		LogUtils.logDebug("WEBVIEWURL:",""+title);
		LogUtils.logDebug("WEBVIEWURL:",""+content);
		LogUtils.logDebug("WEBVIEWURL:",""+Url);
		LogUtils.logDebug("WEBVIEWURL:",""+picUrl);
		// Requests with an empty title or content, or with no listener set, are dropped without
		// notice.
		if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(content) && shareLinstener != null)
		{
			shareLinstener.shareRespance(channel, title, content, Url, picUrl);
		}
	}

	public static void setShareListener(ShareListener listener){
		// Static, so the latest listener set serves every instance.
		CMYWebActivity.shareLinstener = listener;
	}


}
