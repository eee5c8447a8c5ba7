/*
 * Shows a share popup and sends one piece of content to WeChat moments, WeChat friends, Weibo or
 * QQ Zone. onCreate gathers the title, text, link and picture from the intent extras and
 * application storage, then builds the three SDK clients that the click handler uses. onClick
 * builds the request for the tapped channel and then finishes the activity, whichever branch ran.
 * Weibo replies reach a(...), which turns the reply code into a toast.
 */
package com.evravex.dtd.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.evravex.common.json.JsonObject;
import com.evravex.common.view.ToastManager;
import com.evravex.dtd.application.CMYApplication;
import com.evravex.dtd.utils.ImageUtils;
import com.evravex.manager.R;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;

import java.io.File;
import java.util.ArrayList;

/**
 * 分享页面：朋友圈、微信好友、微博、QQ空间
 */
public class CMYShareActivity extends CMYActivity implements View.OnClickListener, com.sina.weibo.sdk.api.a.h {

	/** 微博的share api */
	private com.sina.weibo.sdk.api.a.i weiboApi = null;
	/**
	 * Set once in onCreate, from the stored picture or the app logo; every channel derives its
	 * thumbnail or uploaded file from it.
	 */
	private Bitmap shareBitmap;
	/** 微信的share api */
	com.tencent.mm.sdk.f.a_2 weixinApi;

	private Bitmap thumbBitmap;
	/** 分享的标题 */
	private String shareTitle = "\t";
	/** 分享的内容 */
	private String shareContent = "\t";

	private com.tencent.connect.b.d qqShare;

	/**
	 * Index-aligned with shareChannelCodes and shareIcons: position 0 is moments, 1 friends, 2
	 * Weibo and 3 QQ Zone in all three arrays.
	 */
	private String[] shareNames = {
			"朋友圈",
			"微信好友",
			"微博",
			"QQ空间"
	};

	private String[] shareChannelCodes = {
			"0",//wxtl 朋友圈
			"1",//wx  微信好友
			"2",//sina 新浪微博
			"3",//qzone QQ空间
	};

	private int[] shareIcons = {
			R.drawable.share_moments,
			R.drawable.share_friends,
			R.drawable.share_weibo,
			R.drawable.share_qzone
	};

	/**
	 * For Weibo the share_at_evravex string and a tab are appended, so content "X" becomes "X"
	 * plus that string plus "\t"; the other channels get "X" unchanged.
	 */
	private String buildShareText(boolean isWeibo,String text) {
		StringBuilder sb = new StringBuilder();
		sb.append(text);
		if(isWeibo)
			sb.append(getString(R.string.share_at_evravex) + "\t");
		return sb.toString();
	}
	
	/**
	 * Prefix plus current milliseconds, e.g. "weibo" followed by the millis; a null prefix gives
	 * only the millis, so ids made in the same millisecond are equal.
	 */
	private static String buildShareId(String identity) {
		if(identity == null) {
			return String.valueOf(System.currentTimeMillis());
		}
		return identity + System.currentTimeMillis();
	}
	
	private TextObject buildWeiboTextObject() {
		TextObject textObject = new TextObject();
		textObject.g = buildShareText(true,shareContent);
		return textObject;
	}
	
	/**
	 * True only when both a() and b() return true; both WeChat branches check this before building
	 * anything.
	 */
	private boolean isWeixinReady() {
		return weixinApi.a() && weixinApi.b();
	}
	
	@Override
	public void onClick(View view) {
		boolean shouldShowMessage = false;
		switch (view.getId()) {
		case R.id.share_moments:
			if(isWeixinReady()){
				WXWebpageObject webPage = new WXWebpageObject();
				Bundle bundle = getIntent().getExtras();
				webPage.webpageUrl =  bundle.getString("key_intent_share_url");
				
				WXMediaMessage msg = new WXMediaMessage();
				msg.mediaObject = webPage;
				msg.title = shareTitle;
				msg.description = buildShareText(false,shareContent);
				
				// Only a picture that came from storage is compressed; the logo fallback from
				// onCreate is turned into a thumbnail as it is.
				if(CMYApplication.getInstance().storage().get("key_intent_share_pic") != null){
					shareBitmap = ImageUtils.compress(shareBitmap);
				}
				thumbBitmap = ImageUtils.toThumbnail(shareBitmap);				
				msg.setThumbImage(thumbBitmap);
				
				com.tencent.mm.sdk.modelmsg.h req = new com.tencent.mm.sdk.modelmsg.h();
				req.a = buildShareId("weixin");
				req.c = msg;
				// The moments and friends branches differ only here: moments sets d to 1 and
				// friends sets it to 0.
				req.d = 1;
				weixinApi.a(req);
			}else{
				ToastManager.getInstance().show(R.string.wx_not_installed);
			}

			break;
		case R.id.share_friends:
			if(isWeixinReady()){
				WXWebpageObject webObj = new WXWebpageObject();
				webObj.webpageUrl =  webObj.webpageUrl = getIntent().getExtras().getString("key_intent_share_url");
				WXMediaMessage msg = new WXMediaMessage();
				msg.mediaObject = webObj;
				msg.title = shareTitle;
				msg.description = buildShareText(false,shareContent);
				if(CMYApplication.getInstance().storage().get("key_intent_share_pic") != null){
					shareBitmap = ImageUtils.compress(shareBitmap);
				}
				thumbBitmap = ImageUtils.toThumbnail(shareBitmap);				
				msg.setThumbImage(thumbBitmap);
				
				com.tencent.mm.sdk.modelmsg.h req = new com.tencent.mm.sdk.modelmsg.h();
				req.a = buildShareId("weixin");
				req.c = msg;
				req.d = 0;
				weixinApi.a(req);
			}else{
				ToastManager.getInstance().show(R.string.wx_not_installed);
			}
			
			break;
		case R.id.share_weibo:
			boolean isWeiboInstalled = false;
			if(weiboApi.a() && weiboApi.b()){
				isWeiboInstalled = true;
			}
			
			if (isWeiboInstalled) {
				// When c() returns at least 10351, the message carries the text and a thumbnail
				// image; below that, a text-only request is sent and no thumbnail is built.
				if(weiboApi.c() >= 10351) {
					com.sina.weibo.sdk.api.i weiboMessage = new com.sina.weibo.sdk.api.i();
					weiboMessage.a = buildWeiboTextObject();
					
					ImageObject imageObject = new ImageObject();
					thumbBitmap = ImageUtils.toThumbnail(shareBitmap);
					imageObject.a(thumbBitmap);
					weiboMessage.b = imageObject;
					
					com.sina.weibo.sdk.api.a.l request = new com.sina.weibo.sdk.api.a.l();
					request.a = buildShareId("weibo");
					request.b = weiboMessage;
					weiboApi.a(request);
				}else{
					com.sina.weibo.sdk.api.h textMessage = new com.sina.weibo.sdk.api.h();
					textMessage.a = buildWeiboTextObject();
					com.sina.weibo.sdk.api.a.j request = new com.sina.weibo.sdk.api.a.j();
					request.a = buildShareId("weibo");
					request.b = textMessage;
					weiboApi.a(request);
				}
					
			}else{
				// Weibo uses a flag, while the WeChat branches show their toast directly.
				shouldShowMessage = true;
			}
			
			if (shouldShowMessage) {
				ToastManager.getInstance().show(R.string.wb_not_installed);
			}
			
			break;
		case R.id.share_qzone:
			final Bundle qqParams = new Bundle();
		    qqParams.putInt("req_type", 1);
		    qqParams.putString("title", shareTitle);
		    qqParams.putString("summary", buildShareText(false,shareContent));
		    
		    Bundle bundle = getIntent().getExtras();
		    qqParams.putString("targetUrl", bundle.getString("key_intent_share_url"));
		    
		    ArrayList<String> imageUrl = new ArrayList<String>();
		    // QQ Zone gets a file path instead of a bitmap, so the picture is written to a file
		    // first; the same File is passed to QzoneShareListener.
		    File f = ImageUtils.saveToFile(this,shareBitmap);
		    imageUrl.add(f.getAbsolutePath());
		    qqParams.putStringArrayList("imageUrl", imageUrl);
		    
		    qqShare.a(this, qqParams,new QzoneShareListener(this,f));
		    
			break;

		default:
			break;
		}
		// Runs after every branch, including the not-installed toasts, so any tap closes the
		// popup.
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cmy_activity_share);
		
		Intent intent = getIntent();
		Object picObj = CMYApplication.getInstance().storage().get("key_intent_share_pic");
		if(picObj != null){
			// Any non-null value stored under this key must be a Bitmap, or this cast throws.
			shareBitmap = (Bitmap)picObj;
		}else{
			shareBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img_logo);
		}
			
		if(intent.hasExtra("key_intent_share_title")){
			shareTitle = intent.getExtras().getString("key_intent_share_title");
		}else{
			shareTitle = getResString(R.string.app_name);
		}
		
		if(intent.hasExtra("key_intent_share_content")){
			String str = intent.getExtras().getString("key_intent_share_content");
			// An extra that is present but null falls back to the built-in text. Both branches
			// then append the activity-address label and the URL extra, and a missing URL appends
			// "null".
			StringBuilder sb = new StringBuilder(str != null?str:"无需定损，全程代办，终生保障，星途助手全面保护您的行车安全！");
			sb.append("活动地址：");
			sb.append(intent.getExtras().getString("key_intent_share_url"));
			shareContent = sb.toString();
		}else{
			StringBuilder sb = new StringBuilder();
			sb.append("活动地址：");
			sb.append(intent.getExtras().getString("key_intent_share_url"));
			shareContent = sb.toString();
		}
		
		if(intent.hasExtra("key_intent_share_channel")) {
			String shareChannel = intent.getExtras().getString("key_intent_share_channel");
			shareChannel.split(",");
		}
		
		weiboApi = com.sina.weibo.sdk.api.a.r.a(this, "YOUR_WEIBO_APP_KEY");
		// The current intent goes to weiboApi only on recreation; onNewIntent makes the same call
		// for intents that arrive later.
		if(weiboApi != null && savedInstanceState != null) {
			weiboApi.a(getIntent(), this);
		}
		
		if(weiboApi.a()) {
			weiboApi.d();
			// Reads bind_sina_first with true as the default and sleeps 10 ms only while it is
			// true.
			boolean isFirstBind = (Boolean)CMYApplication.getInstance().preferenceStore().get("bind_sina_first", true);
			if(isFirstBind){
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				CMYApplication.getInstance().preferenceStore().get("bind_sina_first", false);
			
			}						
		}
		
		// The WeChat client is created with the app id, and a(...) is called with the same id
		// before any share request can use it.
		weixinApi = com.tencent.mm.sdk.f.c.a(this, "YOUR_WECHAT_APP_ID", false);
		weixinApi.a("YOUR_WECHAT_APP_ID");
		
		com.tencent.tauth.c tencentApi = com.tencent.tauth.c.a("YOUR_QQ_APP_ID", this );
		qqShare = new com.tencent.connect.b.d(tencentApi.a());
		
		findViewById(R.id.share_moments).setOnClickListener(this);
		findViewById(R.id.share_friends).setOnClickListener(this);
		findViewById(R.id.share_weibo).setOnClickListener(this);
		findViewById(R.id.share_qzone).setOnClickListener(this);
		
		// A null listener still makes the popup view clickable, so touches inside it are consumed
		// and never reach onTouchEvent, which would close the screen.
		findViewById(R.id.share_pop_layout).setOnClickListener(null);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(qqShare != null) {
			// Nulling the field after e() stops the release from running twice.
			qqShare.e();
			qqShare = null;
		}
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent( intent );
		// 接收微博客户端请求
		if(weiboApi != null) {
			weiboApi.a( intent, this );
		}
	}
	
	@Override
	public final void a(com.sina.weibo.sdk.api.a.e baseResp) {
		int textId = R.string.share_errcode_success;
		// Reply code b: 0 is success, 1 cancel, 2 deny, and any other value shows the
		// unknown-error text.
		switch (baseResp.b) {
		case 0:
			textId = R.string.share_errcode_success;
			break;
		case 1:
			textId = R.string.share_errcode_cancel;
			break;
		case 2:
			textId = R.string.share_errcode_deny;
			break;
		default:
			textId = R.string.share_errcode_unknown;
			break;
		}

		ToastManager.getInstance().show(textId);
	}
	
	@Override
	public final void onDataReceived(JsonObject responseObject) {

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch that no child view consumes, such as one outside the popup, closes the screen.
		finish();
		return true;
	}
}
