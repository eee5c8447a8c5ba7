/*
 * Shows the share panel, choosing which share buttons are visible from a comma-separated channel
 * list in the starting intent. It also registers with CMYWebActivity, so share data from the web
 * page arrives through shareRespance, is packed into a ShareParam and is passed to
 * setShareParamBean.
 */
package com.evravex.manager.activity.share;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.evravex.manager.R;
import com.evravex.manager.activity.CMYWebActivity;
import com.sina.weibo.sdk.api.share.IWeiboHandler;

import java.util.Arrays;
import java.util.List;

public class CMYShareActivity extends CMYBaseShareActivity implements
		View.OnClickListener, CMYWebActivity.ShareListener, IWeiboHandler.Response {


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cmy_activity_share);
		initView();
		CMYWebActivity.setShareListener(this);// 设置分享监听
	}

	private void initView() {
		initRootView();
		Intent intent = getIntent();
		if (intent.hasExtra("key_intent_share_channel")) {
			// Each string in indexs is both matched against these keys and parsed as an index into
			// mShareIds. With the extra "0,2", the buttons at mShareIds[0] and mShareIds[2] are
			// shown and every other one listed in indexs is hidden. Matching is exact, so "0, 2"
			// would not match "2".
			List<String> keys = Arrays.asList(intent.getStringExtra(
					"key_intent_share_channel").split(","));
			for (String string : indexs) {
				if (keys.contains(string)) {
					findViewById(mShareIds[Integer.parseInt(string)])
							.setVisibility(View.VISIBLE);
				} else {
					findViewById(mShareIds[Integer.parseInt(string)])
							.setVisibility(View.GONE);
				}
			}
		} else {
			// Without the extra, only the SMS and Qzone buttons are hidden; the rest keep their
			// layout visibility.
			findViewById(R.id.share_sms).setVisibility(View.GONE);
			findViewById(R.id.share_qzone).setVisibility(View.GONE);
		}

		findViewById(R.id.share_pop_layout).setOnClickListener(null);
	}


	/**
	 * 设置用户web获取的数据
	 */
	@Override
	public void shareRespance(int code, String title, String content,
			String url, String imgeUrl) {
		ShareParam param = new ShareParam();
		param.setCode(code);
		param.setContent(content);
		param.setImageUrl(imgeUrl);
		param.setTitle(title);
		param.setUrl(url);
		setShareParamBean(param);
	}
}
