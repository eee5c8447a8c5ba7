/*
 * Shares a title, text, link and bitmap to WeChat timeline or session, Weibo, QQ Zone or SMS.
 * onCreate fills these share fields from intent extras and the application cache, with built-in
 * defaults, and creates the WeChat, Weibo and QQ clients. The panel's buttons build a message from
 * those fields, send it and close the page. Subclasses call shareToChannel instead, which first
 * overwrites the fields with any non-empty arguments and does not close the page. Intents reaching
 * onCreate after recreation, or onNewIntent, are handed to weiboApi with this activity as the h
 * handler, and its a(e) shows a toast for the reported result.
 */
package com.evravex.manager.share.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.evravex.common.json.JsonObject;
import com.evravex.common.util.StringUtils;
import com.evravex.common.view.ToastHelper;
import com.evravex.manager.R;
import com.evravex.manager.activity.CMYActivity;
import com.evravex.manager.activity.helper.StringResources;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.util.ImageUtils;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.a.e;
import com.sina.weibo.sdk.api.a.h;
import com.sina.weibo.sdk.api.a.i;
import com.sina.weibo.sdk.api.a.l;
import com.sina.weibo.sdk.api.a.r;
import com.tencent.connect.b.d;
import com.tencent.mm.sdk.f.c;
import com.tencent.mm.sdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;

import java.io.File;
import java.util.ArrayList;

public class CMYShareActivity extends CMYActivity implements View.OnClickListener,
        h {

    /**
     * These fields are filled by onCreate and may be replaced by shareToChannel. Every message
     * builder below reads them, so they must be set before any share.
     */
    private String shareContent;
    private String shareUrl;

    private String shareTitle;
    private Bitmap shareBitmap;
    /**
     * Rebuilt from shareBitmap by every WeChat builder and by the Weibo image share.
     */
    private Bitmap thumbBitmap;

    private i weiboApi = null;

    private d qqShareApi;

    /**
     * These three arrays run in parallel, indexes 0 to 3 in the order timeline, WeChat friends,
     * Weibo, QQ Zone. In shareToChannel, index 3 means SMS instead.
     */
    private String[] shareTitles = {"朋友圈", "微信好友", "微博", "QQ空间"};

    com.tencent.mm.sdk.f.a_2 wxApi;
    private String[] shareChannelIds = {"0", "1", "2", "3"};

    private int[] shareIconIds = {R.drawable.ic_share_wechat_friends, R.drawable.ic_share_wechat, R.drawable.ic_share_sina_wb, R.drawable.ic_share_qq_zone};

    /**
     * 构建文本
     */
    private String buildDescription(boolean isWeibo, String orginal) {
        // Only Weibo gets the share_weibo_descri_end suffix plus a tab. For example, original
        // "abc" with isWeibo false comes back unchanged as "abc".
        StringBuilder weibo = new StringBuilder();
        String description = orginal;
        weibo.append(description);
        if (isWeibo) {
            String descriptionEnd = getString(R.string.share_weibo_descri_end) + "\t";
            weibo.append(descriptionEnd);
        }
        return weibo.toString();
    }

    private static String appendTimestamp(String prefix) {
        // A null prefix gives just the current milliseconds; "weibo" gives weibo followed by those
        // digits, so requests made in different milliseconds get different strings.
        return null == prefix ? String.valueOf(System.currentTimeMillis()) : prefix + System.currentTimeMillis();
    }

    /**
     * 微信会话发送设置
     */
    private com.tencent.mm.sdk.modelmsg.h buildWeChatSessionMessage() {
        // The session and timeline builders differ only in the value stored in d: 0 here and 1 for
        // the timeline. Both replace the app object with a webpage object pointing at shareUrl.
        com.tencent.mm.sdk.modelmsg.h wxMessage = buildWeChatAppMessage();
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = shareUrl;
        wxMessage.c.mediaObject = webpage;
        wxMessage.d = 0;
        return wxMessage;
    }

    /**
     * 微信朋友圈发送设置
     */
    private com.tencent.mm.sdk.modelmsg.h buildWeChatTimelineMessage() {
        com.tencent.mm.sdk.modelmsg.h wxMessage = buildWeChatAppMessage();
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = shareUrl;
        wxMessage.c.mediaObject = webpage;
        wxMessage.d = 1;
        return wxMessage;
    }

    /**
     * 微信发送应用设置
     */
    private com.tencent.mm.sdk.modelmsg.h buildWeChatAppMessage() {
        // extInfo, title and description come from the fields; the description gets no Weibo
        // suffix.
        WXAppExtendObject appObj = new WXAppExtendObject();
        appObj.extInfo = this.shareUrl;
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = appObj;
        msg.title = this.shareTitle;
        msg.description = buildDescription(false, this.shareContent);
        // With a cached share picture, the bitmap is scaled and written back to shareBitmap, so
        // later Weibo and QQ Zone shares use the scaled copy. The launcher-icon fallback is used
        // unscaled.
        if (CMYApplication.getInstance().getCache().get("key_intent_share_pic") != null) {
            this.shareBitmap = ImageUtils.scaleBitmap(shareBitmap);
        }
        // The thumbnail is rebuilt from the current shareBitmap on every call.
        thumbBitmap = ImageUtils.createThumbnail(shareBitmap);

        msg.setThumbImage(thumbBitmap);
        com.tencent.mm.sdk.modelmsg.h msgReq = new com.tencent.mm.sdk.modelmsg.h();
        msgReq.a = appendTimestamp("weixin");
        msgReq.c = msg;
        return msgReq;
    }

    private TextObject buildTextObject() {
        TextObject textObject = new TextObject();
        // The evravex: scheme is rewritten to http: for event links. Without a url extra, the
        // download address is used unchanged.
        String content = "\t活动地址：" + this.shareUrl.replace("evravex:", "http:");
        if (!getIntent().hasExtra("key_intent_url")) {
            content = "\t下载地址：" + this.shareUrl;
        }
        textObject.g = buildDescription(true, this.shareContent + content);
        return textObject;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Each panel button finishes the page after the attempt, whether the share was sent or a
        // toast was shown.
        boolean finish = false;
        switch (v.getId()) {
            case R.id.tv_share_timeline:
                if (!isWeChatReady()) {
                    ToastHelper.getInstance().show(R.string.please_install_wechat);
                } else {
                    com.tencent.mm.sdk.modelmsg.h timeline = buildWeChatTimelineMessage();
                    this.wxApi.a(timeline);
                }
                finish = true;
                break;
            case R.id.tv_share_session:
                if (!isWeChatReady()) {
                    ToastHelper.getInstance().show(R.string.please_install_wechat);
                } else {
                    com.tencent.mm.sdk.modelmsg.h session = buildWeChatSessionMessage();
                    this.wxApi.a(session);
                }
                finish = true;
                break;
            case R.id.tv_share_weibo:
                boolean check = false;
                // If a() or b() returns false, the please_install_wiebo toast is shown. If both
                // pass, a c() of 10351 or more selects the text-plus-image message, and a lower
                // value selects text only.
                if (weiboApi.a()) {
                    if (weiboApi.b()) {
                        if (weiboApi.c() >= 10351) {
                            shareToWeiboImage();
                        } else {
                            shareToWeiboText();
                        }
                    } else {
                        check = true;
                    }
                } else {
                    check = true;
                }
                if (check) {
                    ToastHelper.getInstance().show(R.string.please_install_wiebo);
                }
                finish = true;
                break;
            case R.id.tv_share_qq_zone:
                // QQ Zone gets the image as a file path, so shareBitmap is saved to a file first;
                // that File also goes to QqShareListener with the request.
                final Bundle params = new Bundle();
                params.putInt("req_type", 1);
                params.putString("title", this.shareTitle);
                params.putString("summary", buildDescription(false, this.shareContent));
                // Same scheme rewrite as buildTextObject, but applied whether or not a url extra
                // was given.
                String target = this.shareUrl.replace("evravex:", "http:");
                params.putString("targetUrl", target);
                ArrayList<String> sbs = new ArrayList<String>();
                File f = ImageUtils.saveToFile(this, this.shareBitmap);
                sbs.add(f.getAbsolutePath());
                params.putStringArrayList("imageUrl", sbs);
                qqShareApi.a(this, params, new QqShareListener(this, f));
                finish = true;
                break;
            default:
                // 邀请页面的分享按钮由子类处理，不关闭页面
                if (v.getId() == R.id.tv_wechat_timeline || v.getId() == R.id.tv_wechat_session
                        || v.getId() == R.id.tv_weibo || v.getId() == R.id.tv_sms
                        || v.getId() == R.id.tv_invitation_code || v.getId() == R.id.tv_invitation_hint) {
                    return;
                }
                // Any other id that reaches here, such as the invite page's rl_empty, also closes
                // the page.
                finish = true;
                break;
        }
        if (finish) {
            finish();
        }
    }


    /**
     * 判断微信是否安装及已安装的用版本支持分享
     */
    private boolean isWeChatReady() {
        return this.wxApi.a() && this.wxApi.b();
    }

    /**
     * 分享到指定渠道
     *
     * @param shareChannel 0 朋友圈，1 微信好友，2 微博，3 短信
     */
    public final void shareToChannel(int shareChannel, Bitmap bitmap, String title, String content, String url) {
        // Only non-null or non-empty arguments replace the fields; otherwise the values from
        // onCreate or an earlier call stay in place.
        if (bitmap != null) {
            this.shareBitmap = bitmap;
        } else {
            BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
        }
        if (!StringUtils.isEmpty(title)) {
            this.shareTitle = title;
        } else {
            StringResources.getString(context, R.string.share_title);
        }
        if (!StringUtils.isEmpty(content)) {
            this.shareContent = content;
        } else {
            // An empty content only changes the local variable, which channel 3 uses as the SMS
            // body; the WeChat and Weibo branches read the shareContent field.
            content = "无需定损，全程代办，终生保障，示例应用全面保护您的行车安全！";
        }
        if (!StringUtils.isEmpty(url)) {
            this.shareUrl = url;
        }
        // Branches 0 to 2 repeat the panel button logic but never call finish(), so the calling
        // screen stays open.
        switch (shareChannel) {
            case 0:
                if (!isWeChatReady()) {
                    ToastHelper.getInstance().show(R.string.please_install_wechat);
                } else {
                    com.tencent.mm.sdk.modelmsg.h timeline = buildWeChatTimelineMessage();
                    this.wxApi.a(timeline);
                }
                break;
            case 1:
                if (!isWeChatReady()) {
                    ToastHelper.getInstance().show(R.string.please_install_wechat);
                } else {
                    com.tencent.mm.sdk.modelmsg.h session = buildWeChatSessionMessage();
                    this.wxApi.a(session);
                }
                break;
            case 2:
                boolean check = false;
                if (weiboApi.a()) {
                    if (weiboApi.b()) {
                        if (weiboApi.c() >= 10351) {
                            shareToWeiboImage();
                        } else {
                            shareToWeiboText();
                        }
                    } else {
                        check = true;
                    }
                } else {
                    check = true;
                }
                if (check) {
                    ToastHelper.getInstance().show(R.string.please_install_wiebo);
                }
                break;
            case 3:
                try {
                    // If no activity can handle the intent, startActivity throws and the catch
                    // shows the no-SMS-app toast.
                    Uri uri = Uri.parse("smsto:");
                    Intent mmsIntent = new Intent(Intent.ACTION_VIEW, uri);
                    mmsIntent.putExtra("sms_body", content);
                    mmsIntent.setType("vnd.android-dir/mms-sms");
                    startActivity(mmsIntent);
                } catch (Exception e) {
                    ToastHelper.getInstance().show("手机没有安装短信应用");
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.cmy_activity_share);
        Intent intent = getIntent();
        // A bitmap placed in the application cache under key_intent_share_pic takes precedence
        // over the launcher icon.
        Object obj = CMYApplication.getInstance().getCache().get("key_intent_share_pic");
        if (obj != null) {
            shareBitmap = (Bitmap) obj;
        } else {
            shareBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
        }
        // Each extra falls back to a default when missing or empty. Content and url therefore end
        // up non-empty, which matters because buildTextObject and the QQ Zone branch call replace
        // on shareUrl.
        if (intent.hasExtra("key_intent_title")) {
            shareTitle = intent.getExtras().getString("key_intent_title");
        }
        if (StringUtils.isEmpty(shareTitle)) {
            shareTitle = StringResources.getString(context, R.string.share_title);
        }
        if (intent.hasExtra("key_intent_content")) {
            this.shareContent = intent.getStringExtra("key_intent_content");
        }
        if (StringUtils.isEmpty(this.shareContent)) {
            this.shareContent = "无需定损，全程代办，终生保障，示例应用全面保护您的行车安全！";
        }
        if (intent.hasExtra("key_intent_url")) {
            this.shareUrl = intent.getExtras().getString("key_intent_url");
        }
        if (StringUtils.isEmpty(this.shareUrl)) {
            this.shareUrl = "http://download.example";
        }
        if (intent.hasExtra("key_intent_share_channel")) {
            intent.getExtras().getString("key_intent_share_channel").split(",");
        }

        // weiboApi gets the intent and this activity only when the activity is being recreated
        // from saved state.
        weiboApi = r.a(this, "YOUR_WEIBO_APP_KEY");
        if (weiboApi != null && savedInstanceState != null) {
            weiboApi.a(this.getIntent(), this);
        }
        if (weiboApi.a()) {
            weiboApi.d();
            if ((Boolean) CMYApplication.getInstance().getPreferences().getValue("bind_sina_first", true)) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                CMYApplication.getInstance().getPreferences().getValue("bind_sina_first", false);
            }
        }
        // The clients are created before the listeners below are attached, so no tap can reach a
        // null wxApi or qqShareApi.
        wxApi = c.a(this, "YOUR_WECHAT_APP_ID", false);
        wxApi.a("YOUR_WECHAT_APP_ID");
        com.tencent.tauth.c mTencent = com.tencent.tauth.c.a("YOUR_QQ_APP_ID", this);
        qqShareApi = new d(mTencent.a());

        findViewById(R.id.tv_share_timeline).setOnClickListener(this);
        findViewById(R.id.tv_share_session).setOnClickListener(this);
        findViewById(R.id.tv_share_weibo).setOnClickListener(this);
        findViewById(R.id.tv_share_qq_zone).setOnClickListener(this);
        // A null listener still marks the panel clickable, so taps on it are consumed there and
        // never reach onTouchEvent, which would close the page.
        findViewById(R.id.ll_share_panel).setOnClickListener(null);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The field is set to null after e(), so e() runs only once for this client.
        if (qqShareApi != null) {
            qqShareApi.e();
            qqShareApi = null;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // An intent delivered to this running instance gets the same hand-off to weiboApi that
        // onCreate makes for a recreated one.
        if (weiboApi != null) {
            weiboApi.a(intent, this);
        }
    }

    @Override
    public final void a(e baseResp) {
        int resId;
        // Codes 0, 1 and 2 select the success, canceled and failed texts; any other value shows
        // share_other_error.
        switch (baseResp.b) {
            case 0:
                resId = R.string.weibosdk_demo_toast_share_success;
                break;
            case 1:
                resId = R.string.weibosdk_demo_toast_share_canceled;
                break;
            case 2:
                resId = R.string.weibosdk_demo_toast_share_failed;
                break;
            default:
                resId = R.string.share_other_error;
                break;
        }
        ToastHelper.getInstance().show(Integer.valueOf(resId));
    }

    @Override
    public void onRequestSuccess(JsonObject object) {
        super.onRequestSuccess(object);
    }

    /**
     * 屏蔽父类事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Activity.onTouchEvent only receives touches that no view consumed, so tapping outside
        // the panel closes the page.
        finish();
        return true;
    }

    private void shareToWeiboImage() {
        // The text-plus-image variant, chosen when c() is at least 10351; it carries the Weibo
        // text and a thumbnail of shareBitmap.
        com.sina.weibo.sdk.api.i weiboMessage = new com.sina.weibo.sdk.api.i();
        weiboMessage.a = buildTextObject();
        ImageObject imgObj = new ImageObject();
        thumbBitmap = ImageUtils.createThumbnail(shareBitmap);

        imgObj.a(thumbBitmap);
        weiboMessage.b = imgObj;
        l req = new l();
        req.a = appendTimestamp("weibo");
        req.b = weiboMessage;
        weiboApi.a(req);
    }

    private void shareToWeiboText() {
        // The text-only variant for a lower c(); it uses different message and request classes but
        // the same text and the same weibo-prefixed string.
        com.sina.weibo.sdk.api.h weiboMessage = new com.sina.weibo.sdk.api.h();
        weiboMessage.a = buildTextObject();
        com.sina.weibo.sdk.api.a.j req = new com.sina.weibo.sdk.api.a.j();
        req.a = appendTimestamp("weibo");
        req.b = weiboMessage;
        weiboApi.a(req);
    }
}
