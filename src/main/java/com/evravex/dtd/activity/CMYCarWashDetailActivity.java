/*
 * Shows the details of either a wash card or a mall goods item, chosen by the intent's select type
 * and read from the application cache, then loads that item's goods detail page into the WebView.
 * The bottom button either hands the wash card on to the booking screen through the same cache key
 * or orders the goods item and opens payment. Both paths finish this screen, so the booking or
 * payment screen replaces it.
 */
package com.evravex.dtd.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evravex.common.json.JsonObjectWrapper;
import com.evravex.common.view.ToastManager;
import com.evravex.dtd.model.MallGoodsItem;
import com.evravex.dtd.model.WashCardItem;
import com.evravex.manager.activity.CMYActivity;
import com.evravex.manager.activity.CMYBookSaResultActivity;
import com.evravex.manager.activity.pay.CMYOrderPayActivity;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.http.ApiClient;
import com.evravex.manager.utils.StringFormatUtils;
import com.evravex.manager.R;
import com.loopj.android.http.RequestParams;

public class CMYCarWashDetailActivity extends CMYActivity {

	private WebView webView;

	private ImageView logoImage;
	private Button statusButton;
	private Button actionButton;
	private int requestType;
	private TextView priceText;
	private TextView titleText2;
	private TextView countText;
	private TextView commentText;
	private TextView locateText;
	private String productId;

	/**
	 * 0 means wash card and any other value means mall goods. onCreate overwrites this default
	 * from the intent, and onClick branches on the same value.
	 */
	private int selectType = 0;
    private WashCardItem washCard;
    private MallGoodsItem mallGoods;
    /**
     * Copied from whichever item is shown and used only to build the detail page URL.
     */
    private String goodsId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cmy_activity_car_wash_detail);

		logoImage = (ImageView)findViewById(R.id.logo);
		priceText = (TextView)findViewById(R.id.price);
		titleText2 = (TextView)findViewById(R.id.title);
		countText = (TextView)findViewById(R.id.count);
		commentText = (TextView)findViewById(R.id.comment);
		locateText = (TextView)findViewById(R.id.locate);
		actionButton = (Button)findViewById(R.id.bt_action);
		statusButton = (Button)findViewById(R.id.status);
		
		findViewById(R.id.phone_action).setOnClickListener(this);
		findViewById(R.id.bt_action).setOnClickListener(this);
		webView = (WebView)findViewById(R.id.webview);
		webView.setWebChromeClient(new WebChromeClient());
		initTitle(R.string.cmy_str_car_wash, this);
		
		Bundle bundle = getIntent().getExtras();
		// A missing key reads as 0 from the Bundle, so an intent without the type opens the wash
		// card branch. The intent must still carry some extras, because getExtras returns null
		// when there are none.
		selectType = bundle.getInt("key_intent_select_type");
		if(selectType == 0){
            
		    // The item object is passed through the transfer cache under the same key as the intent
		    // extra, not through the intent itself. The caller must put it there before starting
		    // this screen.
		    washCard = (WashCardItem) CMYApplication.getInstance().getCache().get("key_intent_select_type");

			// Returning here leaves the layout's default texts in place and skips loading the
			// detail page, since the URL is built only after this branch.
			if(washCard == null)
		       return;

		    actionButton.setText(R.string.cmy_str_book_wash);
		    CMYApplication.getInstance().getImageLoaderManager().displayImage(mContext, washCard.getLogoUrl(), logoImage);
		    // The price string is parsed to a double before formatting, so an empty price is
		    // skipped and leaves the layout text instead of failing to parse.
		    if(!TextUtils.isEmpty(washCard.getPrice())){
		        priceText.setText(StringFormatUtils.formatTwoDecimals(Double.valueOf(washCard.getPrice())));
		    }
		    titleText2.setText(washCard.getTitle());
		    commentText.setText(washCard.getComment());
		    locateText.setVisibility(View.GONE);

			countText.setText("可使用次数："+washCard.getCount()+"次");
			statusButton.setVisibility(View.VISIBLE);
			// Status "0" selects the first label and any other value the second. The status must
			// not be null for equals to run.
			statusButton.setText(washCard.getStatus().equals("0") ? "赠送" : "已购买");
			goodsId = washCard.goodsId;
		}else{
            mallGoods = (MallGoodsItem) CMYApplication.getInstance().getCache().get("key_intent_select_type");
			if(mallGoods == null)
				return;

			actionButton.setText(R.string.cmy_str_buy_now);
			productId = mallGoods.productId;
			
			if(!TextUtils.isEmpty(mallGoods.logoUrl))
			    CMYApplication.getInstance().getImageLoaderManager().displayImage(mContext, mallGoods.logoUrl, logoImage);
			if(!TextUtils.isEmpty(mallGoods.price)){
			    priceText.setText(StringFormatUtils.formatTwoDecimals(Double.valueOf(mallGoods.price)));
			}

			titleText2.setText(mallGoods.title);
			
			countText.setText("可使用次数："+mallGoods.count+"次");
			commentText.setText(mallGoods.comment);
			
			// Falls back to the given default city when no current city is stored.
			String city = (String) CMYApplication.getInstance().getPreferences().get("current_city", "杭州") ;
			locateText.setText(city);
			goodsId = mallGoods.goodsId;
		}
		
		// The goods id goes in as a query parameter after the CDN base URL and the detail path.
		webView.loadUrl(CMYApplication.getInstance().getEnvironmentManager().getCdnUrl() + "/mall/getGoodsDetail?" + "&goods_id="+goodsId);
		
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.phone_action:
			launchTel("");
			break;
		case R.id.bt_action:
			// Type 0 takes the wash card branch and relies on washCard being non-null; every other
			// type goes to payment.
			if(selectType != 0){
				// The order request is still running when this screen finishes, which is why
				// startOrderPay works from the application context.
				startOrderPay("洗车卡", commentText.getText().toString(), productId,"");
				finish();
			}
			else{
				// A card with zero stock only shows a toast and keeps this screen open.
				if(washCard.getStock() == 0){
					ToastManager.getInstance().show(R.string.cmy_str_broked);
					return ;
				}
				// Puts the card back under the shared key so the booking screen can read it in its
				// own onCreate.
				CMYApplication.getInstance().getCache().put("key_intent_select_type", washCard);
				startNewActivity(CMYCarWashDirectActivity.class);
				finish();
			}
			break;
		}		
	}


	@Override
	public final void handleResponse(JsonObjectWrapper jsonObject) {
		// Only type 85 is handled. The unite_pay_id inside the reply's data object is passed to
		// the result screen, then this screen closes.
		switch (requestType) {
		case 85:
			Intent intent = new Intent();
			intent.putExtra("unite_pay_id", jsonObject.optJSONObject("data").optString("unite_pay_id"));
			intent.setClass(mContext, CMYBookSaResultActivity.class);
			startNewActivity(intent);
			finish();
			break;
		}


	}

	/**
	 * Orders the package (generateVipOrder) and opens the live pay screen with the order's pay id;
	 * the answer may come after this screen has finished.
	 */
	private void startOrderPay(String name, String desc, String productId, final String propertyId) {
		// The application context outlives this activity, which finishes right after the request
		// is sent, so the callback can still start the pay screen.
		final Context context = getApplicationContext();
		RequestParams params = new RequestParams();
		params.put("product_id", productId);
		ApiClient.request("generateVipOrder", params, new ApiClient.ResponseHandler() {
			@Override
			public void handleResponse(JsonObjectWrapper response) {
				Intent intent = new Intent(context, CMYOrderPayActivity.class);
				// Starting an activity from a context that is not an activity needs the new task
				// flag.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("key_intent_unitepayid", response.getJsonObject("data").getString("unite_pay_id"));
				intent.putExtra("key_intent_propertyid", propertyId);
				context.startActivity(intent);
			}

			@Override
			public void handleFailure(String message) {
				ToastManager.getInstance().show(message);
			}
		});
	}

}
