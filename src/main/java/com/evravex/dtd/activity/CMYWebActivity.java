/*
 * Shows a web page inside the app, with a "more" menu to reload or share it. onCreate needs the
 * "key_intent_url" extra; without it, or if it is empty, it toasts and finishes before any view is
 * set up. It then builds the WebView from the pull-to-refresh layout and loads the address through
 * onPullUpLoad, which the refresh gesture and the menu reuse. A WebViewClient keeps same-host
 * links in this view, sends other links to an external viewer, and shows the progress indicator
 * while each page loads. onDestroy releases the WebView and the optional share bitmap.
 */
package com.evravex.dtd.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;

import com.evravex.common.json.JsonObject;
import com.evravex.common.util.StringUtils;
import com.evravex.common.view.ToastManager;
import com.evravex.dtd.application.CMYApplication;
import com.evravex.dtd.util.DateUtils;
import com.evravex.dtd.util.ImageUtils;
import com.evravex.dtd.util.PhoneUtils;
import com.evravex.manager.R;
import com.evravex.manager.plugin.CMYWebAppInterface;
import com.evravex.pullrefresh.PullToRefreshBase.OnRefreshListener;
import com.evravex.pullrefresh.PullToRefreshWebView;

/**
 * 内部ＷＥＢ显示
 */
@SuppressLint("SetJavaScriptEnabled")
public class CMYWebActivity extends CMYActivity {
	/**
	 * Set by setupPullScrollView. onCreate must call that before it reads the WebView from this
	 * field.
	 */
	PullToRefreshWebView refreshWebView;
	private WebView webView;// 网页
	private String url;// 网址
	private String title;// 标题
	private Bitmap shareBitmap;//分享图片
	private PopupWindow moreMenuPopup;//更多菜单

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cmy_activity_web);// 布局文件
		Intent intent = getIntent();
		if (intent.hasExtra("key_intent_url")) {
			this.url = intent.getExtras().getString("key_intent_url");// url地址
			if (StringUtils.isEmpty(url)) {
				ToastManager.getInstance().show(R.string.cmy_str_no_data);
				finish();
				return;
			}
			if (!url.startsWith("http://") && !url.startsWith("https://")) {
				url = "http://" + url;
			}		
			initTopBar();
			if (getIntent().hasExtra("key_intent_title"))// 标题
				this.title = getIntent().getExtras().getString("key_intent_title");
			else
				this.title = getResString(R.string.app_name);// APP名称
			titleText.setText(title);// 设置标题
			if(getIntent().hasExtra("key_intent_share")){
				// The bitmap also goes into the application cache under "key_intent_share_pic", so
				// other screens can read it. onDestroy removes that entry only when this field is
				// non-null.
				shareBitmap =ImageUtils.loadBitmap(getIntent().getExtras().getString("key_intent_image_url"));
				CMYApplication.getInstance().getCache().put("key_intent_share_pic",shareBitmap);
			}
			// 设置更多
			topRightLayout.setVisibility(View.VISIBLE);
			goIcon.setImageResource(R.drawable.cmy_more_selector);
			setupPullScrollView();
			refreshWebView.setPullRefreshEnabled(false);// 禁止下拉刷新
			webView = (WebView) refreshWebView.getRefreshableView();// 获取刷新控件包裹的webView对象
			webView.getSettings().setJavaScriptEnabled(true);// 支持脚本
			// 支持缩放
			webView.getSettings().setSupportZoom(true);
			webView.getSettings().setBuiltInZoomControls(false);
			webView.getSettings().setDefaultTextEncodingName("utf-8");
			webView.addJavascriptInterface(new CMYWebAppInterface(CMYWebActivity.this), "lotusRoot");
			webView.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String link) {
					// the page script reaches lotusRoot: only pages of the opened host load here, others in the browser
					if (TextUtils.equals(Uri.parse(link).getHost(), Uri.parse(url).getHost()))
						return false;
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
					return true;
				}

				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					dismissProgress();
				}

				@Override
				public void onPageStarted(WebView view, String url, Bitmap favicon) {
					showProgress();
					super.onPageStarted(view, url, favicon);
				}
			});

			// Shows progress at once, before onPageStarted fires for the first load.
			showProgress();
			onPullUpLoad();
		}else{
			ToastManager.getInstance().show(R.string.cmy_str_no_data);
			finish();
			return;
		}
	}

	@Override
	protected final void setupPullScrollView() {
		refreshWebView = (PullToRefreshWebView) findViewById(R.id.webview_layout);
		if (url.contains("is_fresh")) {
			String oldStr = url.substring(url.indexOf("is_fresh") + "is_fresh".length());
			// Takes the single character after "is_fresh" and its separator: for "...?is_fresh=0",
			// oldStr is "=0" and isfresh is "0".
			String isfresh = oldStr.length() > 1 ? oldStr.substring(1, 2) : "";
			if (isfresh.equals("0")) {
				refreshWebView.setPullRefreshEnabled(false);
			} else {
				refreshWebView.setPullRefreshEnabled(true);
			}
		}
		refreshWebView.setVerticalScrollBarEnabled(true);
		isRefresh = DateUtils.canRefresh();
		refreshWebView.setPullRefreshEnabled(isRefresh);
		refreshWebView.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onPullUpToRefresh() {
				hidInputMethod();
				// 刷新
				showProgress();
				onPullUpLoad();
			}
		});
	}

	@Override
	public final void onPullUpLoad() {
		webView.loadUrl(url);
		// loadUrl returns without waiting for the page, so the refresh state ends right away. The
		// progress indicator is closed later by onPageFinished.
		completeLoad(refreshWebView);
	}

	@Override
	public final void onDataReceived(JsonObject result) {
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		PopupWindow popup;
		switch (v.getId()) {
			case R.id.layout_top_right:
				// The popup is built once, on first tap, and then reused; its refresh and share
				// rows route back into this onClick.
				if (moreMenuPopup != null) {
					popup = moreMenuPopup;
				} else {
					LayoutInflater layoutInflater = LayoutInflater.from(context);
					View popupView = layoutInflater.inflate(R.layout.layout_top_spinner, null);
					popup = new PopupWindow(popupView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					popupView.findViewById(R.id.spinner_refresh).setOnClickListener(this);
					popupView.findViewById(R.id.spinner_share).setOnClickListener(this);
					popup.setBackgroundDrawable(getResources().getDrawable(R.color.transparent));// 设置背景图片
					popup.setFocusable(true);// 获得焦点
				}
				moreMenuPopup = popup;
				// The x offset is half the screen width plus 148 pixels, so on a 1080-pixel-wide
				// screen the menu drops 688 pixels right of the top bar's left edge.
				moreMenuPopup.showAsDropDown(topActionLayout, PhoneUtils.getScreenWidth(context) / 2 + 148, 0);
				break;
			case R.id.spinner_refresh:
				moreMenuPopup.dismiss();
				onPullUpLoad();
				break;
			case R.id.spinner_share:
				moreMenuPopup.dismiss();
				Intent intent = new Intent(CMYWebActivity.this, CMYShareActivity.class);
				// getExtras is non-null here because onCreate finishes unless "key_intent_url" is
				// present. The title and content extras may still be absent, and then null is
				// passed.
				intent.putExtra("key_intent_share_title", getIntent().getExtras().getString("key_intent_title"));
				intent.putExtra("key_intent_share_content", getIntent().getExtras().getString("key_intent_content"));
				intent.putExtra("key_intent_share_url", getIntent().getExtras().getString("key_intent_url"));
				intent.putExtra("key_intent_share_channel", "0,1,2,3");
				startActivity(intent);
				break;
	
		default:
			break;
		}		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (webView != null) {
			webView.setVisibility(View.GONE);
			webView.clearCache(false);
			webView.clearView();
			webView.freeMemory();
			webView.stopLoading();
			webView.destroy();
			webView = null;
		}
		if(shareBitmap!=null){
			// Removes the cache entry before the bitmap is recycled, so the cache stops handing
			// out that bitmap.
			CMYApplication.getInstance().getCache().remove("key_intent_share_pic");
			shareBitmap.recycle();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps through the WebView's history first; the activity closes only when there is
		// no earlier page.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
