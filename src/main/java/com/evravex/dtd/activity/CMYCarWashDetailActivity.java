package com.evravex.dtd.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evravex.common.json.JsonObject;
import com.evravex.common.view.ToastManager;
import com.evravex.dtd.model.MallGoodsItem;
import com.evravex.dtd.model.WashCardItem;
import com.evravex.dtd.application.CMYApplication;
import com.evravex.dtd.net.ApiClient;
import com.evravex.dtd.util.StringUtils;
import com.evravex.manager.R;

/**
 * Detail screen for a car wash item. selectType 0 shows a wash card the user already holds, any
 * other value shows a mall goods item for sale.
 */
public class CMYCarWashDetailActivity extends CMYActivity {

	private WebView webView;

	private ImageView logoImage;
	private Button statusButton;
	private TextView priceText;
	private TextView titleText2;
	private TextView countText;
	private TextView commentText;
	private TextView locateText;
	private String productId;

	private int selectType = 0;
    private WashCardItem washCard;
    private MallGoodsItem mallGoods;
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
		initTopBar() ;
		titleText.setText(R.string.cmy_str_car_wash);
		
		Bundle bundle = getIntent().getExtras();
		// Reads the int extra directly, so the activity must be started with extras; a missing
		// bundle throws here.
		selectType = bundle.getInt("key_intent_select_type");
		if(selectType == 0){
            
		    // The item object is passed through shared storage under the same key as the intent
		    // extra, not through the intent itself. The caller must put it there before starting
		    // this screen.
		    washCard = (WashCardItem) CMYApplication.getInstance().getStorage().get("key_intent_select_type");

			// With no stored card the screen stays half filled and no detail page is loaded,
			// because this return skips the loadUrl call at the end.
			if(washCard == null)
		       return;

		    actionButton.setText(R.string.cmy_str_book_wash);
		    imageLoader.displayImage(washCard.getLogoUrl(), logoImage);
		    if(!TextUtils.isEmpty(washCard.getPrice())){
		        // Double.valueOf throws on a non-numeric price; only empty is guarded.
		        priceText.setText(StringUtils.formatPrice(Double.valueOf(washCard.getPrice())));
		    }
		    titleText2.setText(washCard.getTitle());
		    commentText.setText(washCard.getComment());
		    locateText.setVisibility(View.GONE);

			countText.setText("可使用次数："+washCard.getCount()+"次");
			statusButton.setVisibility(View.VISIBLE);
			// Status "0" is labelled as a gift, anything else as purchased. A null status throws.
			statusButton.setText(washCard.getStatus().equals("0") ? "赠送" : "已购买");
			goodsId = washCard.goodsId;
		}else{
            mallGoods = (MallGoodsItem) CMYApplication.getInstance().getStorage().get("key_intent_select_type");
			if(mallGoods == null)
				return;

			actionButton.setText(R.string.cmy_str_buy_now);
			productId = mallGoods.productId;
			
			if(!TextUtils.isEmpty(mallGoods.logoUrl))
			    imageLoader.displayImage(mallGoods.logoUrl, logoImage);
			if(!TextUtils.isEmpty(mallGoods.price)){
			    priceText.setText(StringUtils.formatPrice(Double.valueOf(mallGoods.price)));
			}

			titleText2.setText(mallGoods.title);
			
			countText.setText("可使用次数："+mallGoods.count+"次");
			commentText.setText(mallGoods.comment);
			
			// Falls back to a fixed default city when none has been stored.
			String city = (String) CMYApplication.getInstance().getPreferenceStore().get("current_city", "杭州") ;
			locateText.setText(city);
			goodsId = mallGoods.goodsId;
		}
		
		// goodsId is appended raw to the query string, so it must not need URL encoding.
		webView.loadUrl(ApiClient.getUrl("mall", "getGoodsDetail", "&goods_id="+goodsId));
		
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.bt_action:
			// Only type 1 goes to payment; every other type takes the wash card branch and relies
			// on washCard being non-null.
			if(selectType == 1){
				startOrderPay("洗车卡", commentText.getText().toString(), productId,"");
				finish();
			}
			else{
				// A stock of zero blocks booking and shows a toast without leaving the screen.
				if(washCard.getStock() == 0){
					ToastManager.getInstance().show(R.string.cmy_str_broked);
					return ;
				}
				// Re-stores the card under the shared key so the booking screen can read it.
				CMYApplication.getInstance().getStorage().put("key_intent_select_type", washCard);
				startActivityOf(CMYCarWashDirectActivity.class);
				finish();
			}
			break;
		}		
	}


	@Override
	public final void onDataReceived(JsonObject jsonObject) {
		switch (requestType) {
		// Request type 85 is never issued by this screen; this branch mirrors the booking screen's
		// reply handling.
		case 85:
			Intent intent = new Intent();
			intent.putExtra("unite_pay_id", jsonObject.optJSONObject("data").optString("unite_pay_id"));
			startActivityWithIntent(CMYBookSaResultActivity.class, intent);
			finish();
			break;
		}


	}

}
