/*
 * Edits one saved address record: its detail text, a tag ("1" shown with img_home, "2" with
 * img_compang, "0" with no image) and latitude/longitude strings. The record is either built as a
 * new address from location extras in the launching Intent, or taken from the application's
 * transfer cache. Saving needs non-empty text and both coordinates. When coordinates are missing,
 * save starts the inherited geocoding instead, and handlerGetGeoCodeResult stores what it finds. A
 * complete record is sent as an add request (no AddrID) or an update. When handleMessageDelegate
 * later receives 51, 52 or 54, the codes the requests are dispatched with, the screen closes with
 * RESULT_OK.
 */
package com.evravex.manager.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.evravex.common.dialog.CMYBaseDialog;
import com.evravex.manager.R;
import com.evravex.common.activity.tracking.UiHelper;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.controller.model.account.AddressEdit;
import com.evravex.manager.pop.CMYOptionDialog;
import com.evravex.manager.request.CMYAddAddressRequest;
import com.evravex.manager.request.CMYSetAddressDefaultRequest;
import com.evravex.manager.request.CMYUpdateAddressRequest;
import com.evravex.manager.response.CMYAddressBean;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.markupartist.ActionBar;

/**
 * 地址编辑Activity
 */
public class CMYEditAddressActivity extends CMYGeoCoderActivity<AddressEdit> 
{
	private EditText mAddrEt;
	/** 标签 */
	private CMYOptionDialog mTagDialog;
	private ImageView mLabelIv;
	private CMYAddressBean mAddress;
	
    /**
     * Creates the AddressEdit controller over container, and an action bar with a save item that
     * has this activity as its listener.
     */
    @Override
    protected void beforeOnCreate(Bundle savedInstanceState)
    {
    	// V4 控制器
   		mController = new AddressEdit(getLayoutInflater(), this,container);
   		// 初始化Action Bar
   		ActionBar.ActionBarItem item = new ActionBar.ActionBarItem(ActionBar.ActionItemTypes.ActionItemType.RES_TV, R.string.cmy_str_save);
   		// 初始化Action Bar
   		initActionBar(R.string.cmy_str_bespeakinfo_edit_addrmanager, null, item, this);
    }
	@Override
	protected void afterOnCreate(Bundle savedInstanceState)
	{
		getElemetView(R.id.cmy_activity_addres_edit_layout_label).setOnClickListener(this);
		getElemetView(R.id.cmy_acticity_edit_setdefault).setOnClickListener(this);
		getElemetView(R.id.cmy_acticity_address_location_iv).setOnClickListener(this);
		// Extras present mean a new address: the detail is the address followed by its name, the
		// tag is "0" and no AddrID is set. The set-default control is hidden, since that request
		// needs an AddrID.
		if(getIntent().hasExtra("key_intent_data"))
		{
			mAddress = new CMYAddressBean();
			mAddress.AddrDetail = getIntent().getStringExtra("key_intent_data") + getIntent().getStringExtra("key_intent_addressname");
			mAddress.Tag = "0";
			mAddress.Locationx = getIntent().getStringExtra("key_intent_addresslait");
			mAddress.Locationy = getIntent().getStringExtra("key_intent_addresslonggit");
			getElemetView(R.id.cmy_acticity_edit_setdefault).setVisibility(View.GONE);
		} 
		else
		{
			// Otherwise the record must be present in the cache under this key with a non-null
			// Tag, because its fields are read right below without a null check.
			mAddress = (CMYAddressBean) CMYApplication.getInstance().getTransferCache().get("key_tranfer_address");
		}

		mAddrEt = (EditText) mController.findView(R.id.cmy_activity_address_edit_addr);
		mLabelIv = (ImageView) mController.findView(R.id.cmy_activity_edit_label_iv);
		mAddrEt.setText(mAddress.AddrDetail);
		mAddrEt.setSelection(mAddrEt.getText().length());
		
		// Tags "1" and "2" pick an icon; any other tag, including "0", leaves the layout's default
		// image.
		if(mAddress.Tag.equals("1"))
		{
			mLabelIv.setImageResource(R.drawable.img_home);
		}
		else if(mAddress.Tag.equals("2"))
		{
			mLabelIv.setImageResource(R.drawable.img_compang);
		}
		// Dialog choices map index 0 to tag "1", index 1 to "2" and index 2 to "0" (icon cleared).
		// The bean is changed in place and is only sent when saving.
		mTagDialog = new CMYOptionDialog(mContext, new CMYBaseDialog.DialogItemSelectListener() {
			@Override
			public void onDialogItemSelected(int index) {
				if(index == 0)
				{
					mLabelIv.setImageResource(R.drawable.img_home);
					mAddress.Tag = "1";
					
				}
				else if(index == 1)
				{
					mLabelIv.setImageResource(R.drawable.img_compang);
					mAddress.Tag = "2";
				}
				else if(index == 2)
				{
					mLabelIv.setImageBitmap(null);
					mAddress.Tag = "0";
				}
			}
		}, UiHelper.getStringArray2(R.array.addressTag));
	}

	/**
	 * Returns true for the handled codes 51, 52 and 54; for other types it returns false, leaving
	 * them unhandled here.
	 */
	@Override
	public boolean handleMessageDelegate(int type, Object obj)
	{
		switch (type) 
		{
			case 51 :
				setResult(RESULT_OK);
				launchBack();
				break;
				
			case 52 :
				setResult(RESULT_OK);
				launchBack();
				break;
				
			case 54 :
				setResult(RESULT_OK);
				launchBack();
			break;
	
			default :
				return false;
		}
		return true;
	}

	@Override
	@Instrumented
	public void onClick(View v)
	{
		VdsAgent.onClick(this, v);
		super.onClick(v);
		switch (v.getId())
		{
		case R.id.cmy_acticity_address_location_iv: //解析所填地址的位置
			// Geocodes the typed text right away; the outcome arrives in handlerGetGeoCodeResult.
			geoCode(mAddrEt.getText().toString());
			break;
		case R.id.cmy_activity_addres_edit_layout_label:
			mTagDialog.show();
			// The dialog is shown first and then pre-selected from the current tag; tag "0" sets
			// no pre-selection here.
			if(mAddress.Tag.equals("1"))
			{
				mTagDialog.setItemSelected(0);
			}
			else if(mAddress.Tag.equals("2"))
			{
				mTagDialog.setItemSelected(1);
			}
			break;
		case R.id.cmy_acticity_edit_setdefault:
		{
			// getValue also copies the text into mAddress, and an empty field skips the request
			// with no message.
			if(getValue())
			{
				CMYSetAddressDefaultRequest request = new CMYSetAddressDefaultRequest(mAddress.AddrID);
				int type = 54;

				// Post v4
				mController.dispatchRequest("v4/member/set-default-common-addr", request, type);
			}
		}
			break;

		default :
			break;
		}
	}

	/**
	 * Returns false when isNullString holds for the text. Otherwise it stores the text into
	 * mAddress.AddrDetail and returns true, so the requests below always carry the latest typed
	 * address.
	 */
	private boolean getValue()
	{
		if (this.isNullString(mAddrEt.getText().toString())) 
		{
			return false;
		}
	    else 
		{
	    	mAddress.AddrDetail = mAddrEt.getText().toString();
	    	return true;
		}
	}

	@Override
	public void launchGo() 
	{
		if (!getValue()) 
		{
			showToast(R.string.cmy_str_bespeakinfo_edit_hint_address);
		}
		else if(this.isNullString(mAddress.Locationx) || this.isNullString(mAddress.Locationy))
		{
			// Missing coordinates block saving: geocoding starts and an analysing message is
			// shown, so save must be pressed again after the result has filled Locationx and
			// Locationy.
			geoCode(mAddress.AddrDetail);
			showToast(R.string.cmy_str_address_analyse);
		}
		else
		{
			// A record without AddrID is new and is added with code 51; one with an id is updated
			// with code 52.
			if(isNullString(mAddress.AddrID))
			{
				CMYAddAddressRequest request = new CMYAddAddressRequest(mAddress.AddrDetail, mAddress.Locationx, mAddress.Locationy, mAddress.Tag);
				// 请求码
				int type = 51;
				// Post v4
				mController.dispatchRequest("v4/member/add-common-addr", request, type);
			}
			else
			{
				CMYUpdateAddressRequest request = new CMYUpdateAddressRequest(mAddress.AddrDetail, mAddress.AddrID, mAddress.Locationx, mAddress.Locationy, mAddress.Tag);
				// 请求码
				int type = 52;
				// Post v4
				mController.dispatchRequest("v4/member/update-common-addr", request, type);
			}
			// super.launchGo runs only after a request was dispatched, not on the two early exits
			// above.
			super.launchGo();
		}
	}
	
	@Override
	public void handlerGetGeoCodeResult(GeoCodeResult result)
	{
		// receiveAddrx and receiveAddry stay "0" until a geocode succeeds, so both being "0" means
		// no success yet; this also covers the timer's call with a null result, since res itself
		// is not read.
		if(receiveAddrx.equals("0") && receiveAddry.equals("0"))
		{
			showToast(R.string.cmy_str_address_analyse_fail);
		}
		else
		{
			mAddress.Locationx = receiveAddrx;
			mAddress.Locationy = receiveAddry;
			showToast(R.string.cmy_str_address_analyse_success);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		// A code 143 result carries a picked place: the text is rebuilt as in afterOnCreate, and
		// its coordinates replace the record's.
		if (resultCode == RESULT_OK && requestCode == 143 && data != null) 
		{
			String addr = data.getStringExtra("key_intent_data") + data.getStringExtra("key_intent_addressname");
			mAddress.Locationx = data.getStringExtra("key_intent_addresslait");
			mAddress.Locationy = data.getStringExtra("key_intent_addresslonggit");
			mAddrEt.setText(addr);
		}
	}

}
