/*
 * Shares a title, text, link and image to a WeChat chat or timeline, Weibo, QQ, Qzone or SMS.
 * onCreate first fills these fields from resources and then from intent extras. It saves a logo
 * image file at once, and a background thread may later replace it with a downloaded image. It
 * then creates the Weibo, WeChat and Tencent SDK objects that every channel method uses. A tap
 * goes through onClick either straight to a channel method or, when CMYWebActivity.shareType is 2,
 * to the web page through shareJSGetData. setShareParamBean, when called, overwrites the fields
 * and dispatches the same channel by code. Results come back through uiListener, onResponse and
 * onActivityResult, which record statistics and close the screen on success.
 */
package com.evravex.manager.activity.share;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.bumptech.glide.Glide;
import com.evravex.common.activity.tracking.PageAnalytics;
import com.evravex.common.view.ToastManager;
import com.evravex.manager.R;
import com.evravex.manager.activity.CMYActivity;
import com.evravex.manager.activity.CMYWebActivity;
import com.evravex.manager.activity.util.ProgressDialogUtil;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.application.StatisticsManager;
import com.evravex.manager.utils.BitmapUtils;
import com.evravex.manager.utils.Md5Utils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.connect.share.QzoneShare;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.open.utils.ThreadManager;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * 功能:分享集合Activity，接入了一次平台，用的时候直接调用 就行了
 * 微信、新浪、QQ、QQ空间、短信 <br/><br/>
 */
public abstract class CMYBaseShareActivity extends CMYActivity implements
        View.OnClickListener, CMYWebActivity.ShareListener, IWeiboHandler.Response {
    /**
     * App id given both to WXAPIFactory.createWXAPI and to registerApp; unlike the Weibo key and
     * the QQ client id it is public.
     */
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";
    private static final String WB_APP_KEY = "YOUR_WB_APP_KEY";
    private static final String QQ_CLIENT_ID = "YOUR_QQ_CLIENT_ID";

    private IWXAPI api;
    private IWeiboShareAPI mWeiboShareAPI = null;
    /**
     * mSharePic is the source image for every channel. mShareBgPic is a copy with a white overlay:
     * it is built lazily as the WeChat thumbnail and rebuilt on every Weibo image share.
     */
    private Bitmap mSharePic, mShareBgPic;
    private Tencent mTencent;
    private QzoneShare mQzoneShare;

    private String mShareTitle = "";
    private String mShareContent = "";
    /**
     * Default link, used when the intent has no key_intent_url; in that case getTextObj labels the
     * link as a download address.
     */
    private String mShareUrl = "http://app.example";
    private String mShareImgUrl = "";
    /**
     * Points at the saved logo.png until the background download saves its own file. QQ and Qzone
     * send this path, and uiListener deletes the file after a completed share.
     */
    private File mShareImageFile;// 分享图文件
    /**
     * names, indexs, images and mShareIds are parallel six-entry arrays, all in the order moments,
     * WeChat friends, Weibo, Qzone, QQ, SMS.
     */
    protected String names[] = { "朋友圈", "微信好友", "微博", "QQ空间", "QQ好友", "短信" };
    final String[] indexs = new String[] { "0", "1", "2", "3", "4", "5" };
    /**
     * Set to true by qqClick and to false by qZonClick, so the shared uiListener can tell which of
     * the two channels completed.
     */
    private boolean mShareByQNK;

    protected int[] images = { R.drawable.img_share_moments,
            R.drawable.img_share_friends, R.drawable.img_share_weibo,
            R.drawable.img_share_qzone, R.drawable.img_share_qq,
            R.drawable.img_share_duanxin };
    // 动态添加按钮
    int[] mShareIds = { R.id.share_moments, R.id.share_friends,
            R.id.share_weibo, R.id.share_qzone, R.id.share_qq,
            R.id.share_sms };
    /**
     * Channel code handed to shareJSGetData: 1 friends, 2 moments, 3 Weibo, 4 Qzone, 5 SMS, 6 QQ.
     * shareWebview switches on the same codes.
     */
    private int clickIndex = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 以下两句能让图标状态栏显示在正常的位置
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

        super.onCreate(savedInstanceState);
        // Resource defaults come first, and any extras read below replace them.
        mShareTitle = getResources().getString(R.string.app_name);
        mShareContent = getResources().getString(R.string.app_company_vision);
        addOranizeEvent("share-event");// 添加分享事件统计
        Intent i = getIntent();
        if (i.hasExtra("key_intent_share_page")) {
            // Replaces the page name that addOrganizeShare uses as its second statistics key.
            mPageName = i.getStringExtra("key_intent_share_page");
        }

        // The logo is decoded and saved synchronously. mSharePic and mShareImageFile are therefore
        // set before any channel can be tapped, even if the download below fails or has not
        // finished yet.
        if (mSharePic == null) {
            // 如果没有自定义分享图片就用默认logo
            mSharePic = BitmapFactory.decodeResource(getResources(),
                    R.drawable.img_logo);
            mShareImageFile = BitmapUtils.saveBitmapToDownload(mSharePic,
                    "logo.png");
        }
        final String imageUrl = i.getStringExtra("key_intent_image_url");
        // 耗时操作加载异步
        if (!TextUtils.isEmpty(imageUrl)) {
            // The task runs on a new Thread and is never awaited. When Glide's blocking get
            // returns a 500×500 center-cropped bitmap, both fields are replaced. An exception
            // leaves the logo and its file in place.
            FutureTask<Void> task = new FutureTask<Void>(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    try {

                        mSharePic = Glide.with(mContext).load(imageUrl)
                                .asBitmap().centerCrop().dontAnimate().into(500, 500)
                                .get();
                        // The file is named by the MD5 of the URL, so the same image URL always
                        // maps to the same file name.
                        mShareImageFile = BitmapUtils.saveBitmapToDownload(
                                mSharePic, Md5Utils.md5(imageUrl) + ".png");

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }
            });
            new Thread(task).start();
        }
        if (i.hasExtra("key_intent_title")) {
            mShareTitle = i.getExtras().getString("key_intent_title");
        }

        // A title that isNullString rejects, for example one given as an empty extra, falls back
        // to the app name again.
        if (this.isNullString(mShareTitle)) {
            mShareTitle = ProgressDialogUtil.getString(this, R.string.app_name);
        }
        if (i.hasExtra("key_intent_content")) {
            mShareContent = i.getStringExtra("key_intent_content") ;
        }
        if (i.hasExtra("key_intent_url")) {
            mShareUrl = i.getExtras().getString("key_intent_url");
        }

        // 通过应用ID创建微博分享实例
        mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, WB_APP_KEY);
        // 将收到的intent和当前activity传递进去,以便处理来自微博客户端的请求
        if (mWeiboShareAPI != null && savedInstanceState != null) {
            mWeiboShareAPI.handleWeiboResponse(getIntent(), this);
        }

        // 注册到新浪
        if (mWeiboShareAPI.isWeiboAppInstalled()) {
            registerApp2Sina();
        }
        // 微信
        api = WXAPIFactory.createWXAPI(this, WX_APP_ID);
        api.registerApp(WX_APP_ID);
        // QQ、QQ空间
        mTencent = Tencent.createInstance(QQ_CLIENT_ID, mContext);
        // QzoneShare is built from the same Tencent token, and both objects are released in
        // onDestroy.
        mQzoneShare = new QzoneShare(this, mTencent.getQQToken());
    }

    /**
     * 初始化view
     */
    void initRootView() {
        // Same order as names and images: a channel index picks its button in CMYShareActivity.
        mShareIds = new int[] { R.id.share_moments, R.id.share_friends,
                R.id.share_weibo, R.id.share_qzone, R.id.share_qq, R.id.share_sms };
        // Each of the six ids must exist in the current layout, so this can only run after the
        // content view is set.
        for (int sid : mShareIds) {
            findViewById(sid).setOnClickListener(CMYBaseShareActivity.this);
        }

    }

    /**
     * string传url，会话
     */
    private SendMessageToWX.Req buildWXSession() {
        // Starts from buildWXBody and swaps its app-extend media object for a webpage object, so
        // the recipient gets mShareUrl as a link. Scene 0 is the WeChat chat scene.
        SendMessageToWX.Req localReq = buildWXBody();

        // 微信分享URL
        WXWebpageObject localWXMediaObject = new WXWebpageObject();
        localWXMediaObject.webpageUrl = mShareUrl;
        localReq.message.mediaObject = localWXMediaObject;
        localReq.scene = 0;
        return localReq;
    }

    /**
     * 朋友圈
     */
    private SendMessageToWX.Req buildWXTimeline() {
        // Same as buildWXSession except for scene 1, which posts to the WeChat timeline.
        SendMessageToWX.Req localReq = buildWXBody();
        // 微信分享URL
        WXWebpageObject localWXMediaObject = new WXWebpageObject();
        localWXMediaObject.webpageUrl = mShareUrl;
        localReq.message.mediaObject = localWXMediaObject;
        localReq.scene = 1;

        return localReq;
    }

    /**
     * 微信消息
     */
    private SendMessageToWX.Req buildWXBody() {
        // Both callers overwrite this app-extend object. Only the title, description, thumbnail
        // and transaction set here survive.
        WXAppExtendObject localWXAppExtendObject = new WXAppExtendObject();
        localWXAppExtendObject.extInfo = mShareUrl;

        WXMediaMessage localWXMediaMessage = new WXMediaMessage();
        localWXMediaMessage.mediaObject = localWXAppExtendObject;
        localWXMediaMessage.title = buildTitle(mShareTitle);
        localWXMediaMessage.description = buildShareText(false, mShareContent);
        // 缩略图超过32K时压缩
        if (mShareBgPic == null) {
            mShareBgPic = BitmapUtils.applyColorOverlay(Color.WHITE, mSharePic);
        }

        // A thumbnail that BitmapUtils sizes above 32 × 1024 = 32768 bytes is downsampled once
        // with factor 25. For example, a 250,000-byte bitmap takes this path, while a 20,000-byte
        // one is sent unchanged.
        if (BitmapUtils.getBitmapByteSize(mShareBgPic) > 32 * 1024) {
            mShareBgPic = BitmapUtils.downsampleBitmap(mShareBgPic, 25);
        }
        localWXMediaMessage.setThumbImage(mShareBgPic);
        SendMessageToWX.Req localReq = new SendMessageToWX.Req();
        localReq.transaction = buildTransaction("weixin");
        localReq.message = localWXMediaMessage;
        return localReq;

    }

    /**
     * Appends the current time in milliseconds to the channel name, so "weibo" at 1234567 gives
     * "weibo1234567". A null type gives the bare number.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis())
                : type + System.currentTimeMillis();
    }

    /**
     * With suffix false the text is returned unchanged. With true, the suffix string resource and
     * a tab follow it; only getTextObj asks for this, for Weibo.
     */
    private String buildShareText(boolean suffix, String text) {
        StringBuilder localStringBuilder = new StringBuilder();
        localStringBuilder.append(text);
        if (suffix) {
            localStringBuilder.append(getString(R.string.share_at_evravex)
                    + "\t");
        }
        return localStringBuilder.toString();
    }

    private String buildTitle(String title) {

        return title;
    }

    /**
     * 分享图片，默认是logo
     */
    private ImageObject getImageObj() {
        // Rebuilds mShareBgPic from mSharePic on every call. A Weibo share therefore uses the
        // current picture, and it also replaces the cached WeChat thumbnail.
        ImageObject imageObject = new ImageObject();
        mShareBgPic = BitmapUtils.applyColorOverlay(Color.WHITE, mSharePic);
        imageObject.setImageObject(mShareBgPic);
        return imageObject;
    }

    /**
     * 获取分享的文本信息
     */
    private TextObject getTextObj() {
        TextObject textObject = new TextObject();
        // 如果打开页面的链接是自定义协议头则替换为http
        String strAddress = "\t活动地址：" + mShareUrl.replace("shareapp:", "http:");
        // The label depends on the launch intent, not on where mShareUrl came from. A URL set by
        // shareWebview on a screen opened without the extra still gets the download label and no
        // scheme swap.
        if (!getIntent().hasExtra("key_intent_url")) {
            strAddress = "\t下载地址：" + mShareUrl;
        }
        textObject.text = buildShareText(true, mShareContent + strAddress);
        return textObject;
    }

    /**
     * Both an installed WeChat client and API support are required; if either check fails, the
     * callers show wx_not_installed.
     */
    private boolean isWxInstallOrSupported() {
        // 判断是否安装及是否支持
        if (!api.isWXAppInstalled()) {
            return false;
        } else if (!api.isWXAppSupportAPI()) {
            return false;
        }

        return true;
    }

    /**
     * QQ分享的监听事件
     */
    private final IUiListener uiListener = new IUiListener() {

        @Override
        public void onCancel() {
            showToast(R.string.share_errcode_cancel);
        }

        @Override
        public void onComplete(Object response) {

            if (mShareByQNK) {
                addOrganizeShare("qq");
            } else {
                addOrganizeShare("qzone");
            }
            showToast(R.string.share_errcode_success);
            // Only completed QQ and Qzone shares remove the saved image; the other channels leave
            // it on disk.
            if (mShareImageFile != null && mShareImageFile.exists()) {
                mShareImageFile.delete();
            }
            finish();
        }

        @Override
        public void onError(UiError e) {
            showToast("Msg:" + e.errorMessage + "Detail:" + e.errorDetail);

        }

    };
    /**
     * Set only through setShareParamBean, which reads it at once in shareWebview.
     */
    private ShareParam shareParamBean;

    /**
     * Default page name for statistics; onCreate replaces it from key_intent_share_page when that
     * extra is present.
     */
    private String mPageName = "activity-url-share";

    /**
     * 分享
     */
    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        super.onClick(v);
        // Registered on every tap before the branch, so CMYWebActivity holds this instance as its
        // share listener from the first tap on.
        CMYWebActivity.setShareListener(this);
        // Every case follows one pattern: store the channel code in clickIndex, then either hand
        // it to shareJSGetData when shareType is 2 or call the channel method with the current
        // fields. Codes do not follow button order; for example, moments is 2 and friends is 1.
        switch (v.getId()) {
            case R.id.share_weibo:
                // 网页分享时交给js获取分享数据
                clickIndex = 3;
                if (CMYWebActivity.shareType == 2) {
                    CMYWebActivity.shareJSGetData(clickIndex);
                } else {
                    weiboClick();
                }
                break;
            case R.id.share_moments:
                clickIndex = 2;
                if (CMYWebActivity.shareType == 2) {
                    CMYWebActivity.shareJSGetData(clickIndex);
                } else {
                    pengyuoquan();
                }
                break;
            case R.id.share_friends:
                clickIndex = 1;
                if (CMYWebActivity.shareType == 2) {

                    CMYWebActivity.shareJSGetData(clickIndex);
                } else {
                    weixinClick();
                }
                break;
            case R.id.share_qzone:
                clickIndex = 4;
                if (CMYWebActivity.shareType == 2) {
                    CMYWebActivity.shareJSGetData(clickIndex);
                } else {
                    qZonClick();
                }
                break;
            case R.id.share_qq:
                clickIndex = 6;
                ToastManager.getInstance().show("qq");
                if (CMYWebActivity.shareType == 2) {
                    CMYWebActivity.shareJSGetData(clickIndex);
                } else {
                    qqClick();
                }
                break;
            case R.id.share_sms:
                clickIndex = 5;
                ToastManager.getInstance().show("sms");
                if (CMYWebActivity.shareType == 2) {
                    CMYWebActivity.shareJSGetData(clickIndex);
                } else {
                    smsClick();
                }
                break;
            // Any other view routed to this listener closes the screen.
            default:
                finish();
                break;
        }

    }

    /**
     * qq好友分享
     */
    private void qqClick() {
        PageAnalytics.recordContextEvent(mContext, "click_share_qq");
        // The bundle holds a link share with a local image. mShareImageFile must already be set,
        // which onCreate does by saving the logo.
        Bundle params = new Bundle();
        params.putString("title", mShareTitle);
        params.putString("targetUrl", mShareUrl);
        params.putString("summary", mShareContent);
        params.putInt("req_type", 1);

        params.putString("imageLocalUrl",
                mShareImageFile.getAbsolutePath());
        mTencent.shareToQQ(this, params, uiListener);
        // The flag is set after the call, but onComplete reads it only once the result comes back
        // through onActivityResult.
        mShareByQNK = true;
    }

    /**
     * 短信分享
     */
    private void smsClick() {
        PageAnalytics.recordContextEvent(mContext, "click_share_msg");
        // If no SMS app exists, startActivity throws and only a toast appears. finish runs only on
        // success, but the statistics call below runs in both cases.
        try {
            Uri uri = Uri.parse("smsto:");
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            // 短信内容
            it.putExtra("sms_body", mShareContent);
            it.setType("vnd.android-dir/mms-sms");

            startActivity(it);
            finish();
        } catch (Exception e) {
            showToast("手机没有安装短信应用");
        }
        addOrganizeShare("msg");
    }

    /**
     * QQ空间分享：文本和一张图片
     */
    private void qZonClick() {

        PageAnalytics.recordContextEvent(mContext, "click_share_qzone");
        // Qzone receives a list holding the single saved image path.
        final ArrayList<String> imageList = new ArrayList<String>();
        imageList.add(mShareImageFile.getAbsolutePath());

        final Bundle params = new Bundle();
        params.putInt("req_type",
                1);
        params.putString("title", mShareTitle);
        params.putString("summary",
                buildShareText(false, mShareContent));
        params.putString("targetUrl", mShareUrl
                .replace("shareapp:", "http:"));// 自定义协议头替换为http
        params.putStringArrayList("imageUrl", imageList);
        // shareToQzone is posted to the SDK's main-thread handler rather than called inline, so
        // mShareByQNK is already false when the post runs.
        ThreadManager.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                mTencent.shareToQzone(CMYBaseShareActivity.this, params,
                        uiListener);
            }
        });
        mShareByQNK = false;
    }

    /**
     * 微博分享
     */
    private void weiboClick() {

        PageAnalytics.recordContextEvent(mContext, "click_share_weibo");

        // 判断是否安装微博客户端 是否支持api——sdk
        boolean fail = false;
        // A missing client and a client without API support both show wb_not_installed. Clients
        // reporting 10351 or more get text plus image; older ones get text only.
        if (mWeiboShareAPI.isWeiboAppInstalled()) {
            if (mWeiboShareAPI.isWeiboAppSupportAPI()) {
                // 检查微博的版本号，判断是否支持同时分享文本和图片
                if (mWeiboShareAPI.getWeiboAppSupportAPI() >= 10351) {
                    sendMultiMessage();
                } else {
                    sendSingleMessage();
                }

            } else {
                fail = true;
            }
        } else {
            fail = true;
        }
        if (fail)
            ToastManager.getInstance().show(R.string.wb_not_installed);

    }

    /**
     * 微信分享 添加相关属性。
     */
    private void weixinClick() {
        PageAnalytics.recordContextEvent(mContext, "click_share_friends");
        // The share is recorded in statistics even when WeChat is missing and nothing is sent.
        if (isWxInstallOrSupported()) {
            SendMessageToWX.Req req = buildWXSession();
            api.sendReq(req);

        } else {
            ToastManager.getInstance().show(R.string.wx_not_installed);
        }
        addOrganizeShare("friend"); // 记录分享统计
    }

    /**
     * 朋友圈分享
     */
    private void pengyuoquan() {
        PageAnalytics.recordContextEvent(mContext, "click_share_moments");
        if (isWxInstallOrSupported()) {
            SendMessageToWX.Req req = buildWXTimeline();
            api.sendReq(req);
        } else {
            ToastManager.getInstance().show(R.string.wx_not_installed);
        }
        addOrganizeShare("wx"); // 记录分享统计

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the field after release keeps a second onDestroy from releasing it again.
        if (mQzoneShare != null) {
            mQzoneShare.releaseResource();
            mQzoneShare = null;
        }
        if (mTencent != null) {
            mTencent.releaseResource();
        }
    }

    /**
     * 新浪分享 来自微博客户端的请求
     */
    @Override
    @Instrumented
    protected void onNewIntent(Intent intent) {
        VdsAgent.onNewIntent(this, intent);
        super.onNewIntent(intent);
        // 来自微博客户端的请求
        if (mWeiboShareAPI != null) {
            // 结果通过onResponse回调返回
            mWeiboShareAPI.handleWeiboResponse(intent, this);
        }
    }

    /**
     * 新浪分享结果回调 成功后事件统计
     */
    @Override
    public void onResponse(BaseResponse baseResp) {

        // Code 0 records a "wb" share and closes the screen. Codes 1 and 2 show the cancel and
        // deny toasts and keep the screen open. Any other code shows the unknown message.
        switch (baseResp.errCode) {
            case 0:
                addOrganizeShare("wb");
                ToastManager.getInstance().show(R.string.share_errcode_success);
                finish();
                break;
            case 1:
                ToastManager.getInstance().show(R.string.share_errcode_cancel);
                break;
            case 2:
                ToastManager.getInstance().show(R.string.share_errcode_deny);
                break;
            default:
                ToastManager.getInstance().show(R.string.share_errcode_unknown);
                break;
        }
    }

    /**
     * 触屏关闭
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch that no child view handles reaches here and closes the screen; returning true
        // consumes it.
        finish();
        return true;
    }

    /**
     * 注册到新浪
     */
    private void registerApp2Sina() {
        // registerApp runs on every creation. The preference defaults to true, so the 10 ms pause
        // happens only on the first run, after which the flag is stored as false.
        mWeiboShareAPI.registerApp();
        if (CMYApplication.getInstance().getPreference().getBoolean("bind_sina_first", true)) {
            try {
                // 间隔一段时间
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            CMYApplication.getInstance().getPreference().putBoolean("bind_sina_first", false);
        }
    }

    /**
     * 同时分享文本和图片
     */
    private void sendMultiMessage() {

        // Text comes from getTextObj with the suffix added, and the image comes from getImageObj,
        // which also rebuilds mShareBgPic.
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        weiboMessage.textObject = getTextObj();// 分享文字
        weiboMessage.imageObject = getImageObj();// 分享图片

        // 初始化消息:文本+图片
        SendMultiMessageToWeiboRequest multiMessage = new SendMultiMessageToWeiboRequest();
        multiMessage.transaction = buildTransaction("weibo");// 用于唯一标识一个请求
        multiMessage.multiMessage = weiboMessage;

        // 发送请求给微博
        mWeiboShareAPI.sendRequest(CMYBaseShareActivity.this, multiMessage);
    }

    /**
     * 分享文本，像分享短信
     */
    private void sendSingleMessage() {
        // Text only: getImageObj is not called here, so mShareBgPic is left as it was.
        WeiboMessage textObject = new WeiboMessage();
        textObject.mediaObject = getTextObj();

        // 初始化分享到微博的消息
        SendMessageToWeiboRequest sendMessage = new SendMessageToWeiboRequest();
        sendMessage.transaction = buildTransaction("weibo"); // 用于唯一标识一个请求
        sendMessage.message = textObject;
        // 发送请求给微博
        mWeiboShareAPI.sendRequest(CMYBaseShareActivity.this, sendMessage);

    }

    /**
     * 因为分享涉及到qq的客户端界面，通过onActivityResult处理回调函数。
     */
    @Override
    protected void onActivityResult(final int requestCode,
                                    final int resultCode, final Intent data) {
        // Requests 10103 and 10104 go to Tencent.onActivityResultData with uiListener. For request
        // 10100, only result codes 10103, 10104 and 11103 reach handleResultData; other results
        // are ignored.
        if (requestCode == 10103
                || requestCode == 10104) {
            Tencent.onActivityResultData(requestCode, resultCode, data, uiListener);
        }
        // 用做QQ分享接受返回数据
        if (requestCode == 10100) {
            if (resultCode == 10103
                    || resultCode == 10104
                    || resultCode == 11103) {
                Tencent.handleResultData(data, uiListener);
            }
        }
    }

    /**
     * App统计分项——分享
     */
    private void addOrganizeShare(final String type) {
        // Each share is recorded twice: once under the fixed page name and once under mPageName.
        // Without the page extra, both calls use the same name.
        StatisticsManager.getInstance().addShare("activity-url-share",
                mShareContent, type, mShareUrl);
        StatisticsManager.getInstance().addShare(mPageName, mShareContent, type,
                mShareUrl);
    }


    private void shareWebview() {
        // Overwrites title, content, URL and image URL before dispatch, so the channel methods
        // send the web page's data. The bitmaps and the image file stay as onCreate loaded them.
        mShareTitle = shareParamBean.getTitle();
        mShareContent = shareParamBean.getContent();
        mShareUrl = shareParamBean.getUrl();
        mShareImgUrl = shareParamBean.getImageUrl();
        com.litesuits.log.LogUtils.logDebug("WEBVIEWURL2:", mShareTitle + "");
        com.litesuits.log.LogUtils.logDebug("WEBVIEWURL2:", mShareContent + "");
        com.litesuits.log.LogUtils.logDebug("WEBVIEWURL2:", mShareUrl + "");
        com.litesuits.log.LogUtils.logDebug("WEBVIEWURL2:", mShareImgUrl + "");
        // 每个页面要分享的时候自己要传递参数 判断type
        switch (shareParamBean.getCode()) {
            case 1:
                // 微信好友
                weixinClick();
                break;
            case 2:
                // 微信朋友圈
                pengyuoquan();
                break;
            case 3:
                // 新浪微博
                weiboClick();
                break;
            case 4:
                // qzone
                mTencent = Tencent.createInstance(QQ_CLIENT_ID, mContext);
                mQzoneShare = new QzoneShare(
                        this,
                        mTencent.getQQToken());

                qZonClick();
                break;
            // onClick sends 5 for SMS and 6 for QQ.
            case 5:
                // 手机短信
                smsClick();
                break;
            case 6:
                // qq
                qqClick();
                break;
        }
    }

    /**
     * 每个页面要分享页面的自己传的参数 传递参数信息
     *
     * @param shareParamBean
     */
    public void setShareParamBean(ShareParam shareParamBean) {
        // Must run after onCreate, because shareWebview immediately calls channel methods that use
        // the SDK objects and image file created there. A null bean fails in shareWebview.
        this.shareParamBean = shareParamBean;

        shareWebview();
    }
}
