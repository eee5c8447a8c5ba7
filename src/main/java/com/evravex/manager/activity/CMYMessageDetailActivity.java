/*
 * Shows one message handed over through the application cache and, depending on the message type,
 * opens the screen it points to. onCreate reads the message stored under "msg_details" and removes
 * it, closing with a toast if none was there. The action button is shown for every type other than
 * "1". It either starts an orderDetail or CaseDetail request, whose answer onResponse routes by
 * requestType, or opens a shareable web page.
 */
package com.evravex.manager.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evravex.common.json.JsonObject;
import com.evravex.manager.R;
import com.evravex.manager.model.Message;
import com.evravex.manager.model.OrderInfo;
import com.evravex.manager.model.ReceptionInfo;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.net.ApiClient;
import com.evravex.manager.util.DateUtil;
import com.loopj.android.http.RequestParams;

public class CMYMessageDetailActivity extends CMYActivity
{
  private TextView titleView = null;
  private TextView contentView = null;
  private TextView timeView = null;
  private Message message = null;
  private Button actionButton = null;

  @Override
  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    setContentView(R.layout.cmy_activity_messagedetail);
    this.message = ((Message)CMYApplication.getInstance().getCache().get("msg_details"));
    // Removed at once so that a later opening does not pick up this same message; the field
    // already holds the reference.
    CMYApplication.getInstance().getCache().remove("msg_details");
    if (this.message == null) {
      showToast(getResString(R.string.cmy_str_error_appfack));
      finish();
      return;
    }
    initTopBar();
    topTitle.setText(getResString(R.string.cmy_str_msgdetail));
    
    this.titleView = ((TextView)findViewById(R.id.cmy_msgdetail_title));
    this.contentView = ((TextView)findViewById(R.id.cmy_msgdetail_context));
    this.timeView = ((TextView)findViewById(R.id.cmy_msgdetail_time));
    this.actionButton = ((Button)findViewById(R.id.messagedetail_btn));
    this.timeView.setText(DateUtil.formatTime(this.message.getTime()));
    this.contentView.setText(this.message.getContent());
    this.titleView.setText(this.message.getTitle());
    // Types "2", "3" and "5" act on click; any other type that shows the button does nothing when
    // it is clicked.
    if (!this.message.getType().equals("1")) {
      this.actionButton.setVisibility(View.VISIBLE);
    }
    this.actionButton.setOnClickListener(this);
  }

  @Override
  public void onClick(View paramView)
  {
    super.onClick(paramView);
    switch (paramView.getId())
    {
    case R.id.messagedetail_btn:
      if (this.message.getType().equals("2"))
      {
        // An empty content stops with a toast before any request; otherwise the message target is
        // sent as unite_pay_id.
        if (TextUtils.isEmpty(this.message.getContent()))
        {
          showToast(getResString(R.string.cmy_str_error_lookorder));
          return;
        }
        requestType = 36;
        showLoading();
        RequestParams localRequestParams2 = getRequestParams();
        localRequestParams2.put("unite_pay_id", this.message.getTarget());
        ApiClient.request("orderDetail", localRequestParams2, responseHandler);
      } else {
    	  if (this.message.getType().equals("3"))
          {
            requestType = 37;
            showLoading();
            RequestParams localRequestParams1 = getRequestParams();
            localRequestParams1.put("case_code", this.message.getTarget());
            ApiClient.request("CaseDetail", localRequestParams1, responseHandler);
          }
          else{ 
        	  if (this.message.getType().equals("5"))
          {
            Intent localIntent = new Intent();
            // Opens the target as a web page, titled with the message title and marked as
            // shareable.
            localIntent.putExtra("key_intent_share", true);
            localIntent.putExtra("key_intent_title", this.message.getTitle());
            localIntent.putExtra("key_intent_url", this.message.getTarget());
            openActivity(CMYWebActivity.class, localIntent);
          }
          }
        }
      break;
    }
  }

  @Override
  public final void onResponse(JsonObject paramJsonObject)
  {
    Intent localIntent;
    // requestType was set just before the request in onClick: 36 for an order, 37 for a case.
    switch (requestType)
    {
    case 37:
      JsonObject localJsonObject2 = paramJsonObject.getObject(
    		  "data");
      ReceptionInfo localReceptionInfo = new ReceptionInfo(localJsonObject2);
      // The status code is tested in order: case status "0" gives 1; otherwise finish status "1"
      // gives 2; otherwise pay status "1" gives 3 and "0" gives 4. Any other pay status leaves 0,
      // so no screen opens, although the info is still cached.
      int i = 0;
      if (localReceptionInfo.getCaseStatus().equals("0"))
      {
        i = 1;
      }
      else if (localReceptionInfo.getFinishStatus().equals("1"))
      {
        i = 2;
      }
      else
      {
        if (localReceptionInfo.getPayStatus().equals("1")) {
          i = 3;
        }
       if (localReceptionInfo.getPayStatus().equals("0")){
    	   i = 4;
       }
      }
      localIntent = new Intent();
      // The case info travels through the application cache; the intent carries no extras.
      CMYApplication.getInstance().getCache().put("intent_lanuch__object", localReceptionInfo);
      if ((i == 1) || (i == 2)) {
        openActivity(CMYReceptionInfoActivity.class, localIntent);
      } else if (i == 3) {
        openActivity(CMYReceptionInfoPayActivity.class, localIntent);
      } else if (i == 4) {
        openActivity(CMYReceptionInfoNotPayActivity.class, localIntent);
      }

      break;
    case 36:
	     
	      JsonObject data = paramJsonObject.getObject(
	    		  "data");
	      OrderInfo orderInfo = new OrderInfo(data);
	      CMYApplication.getInstance().getCache()
			.put("order_info", orderInfo);
	      localIntent = new Intent();
	      localIntent.putExtra(
	    		  "unite_pay_id", orderInfo.getUnitePayId());
	      // Order statuses 7 and 8 open the evaluation screen and every other status opens the
	      // order info screen; both get unite_pay_id as an extra, with the OrderInfo cached under
	      // "order_info".
	      if(orderInfo.getStatus() == 7 || orderInfo.getStatus() == 8 ){
	    	  openActivity(CMYOrderEvaluationActivity.class, localIntent);
	      }else{
	    	  openActivity(CMYOrderInfoActivity.class, localIntent); 
	      }
	     
	      break;
    default:
      break;
    }
  }
}
