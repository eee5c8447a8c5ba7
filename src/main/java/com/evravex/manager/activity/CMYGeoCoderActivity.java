/*
 * Wraps the map SDK's GeoCoder for subclasses. geoCode starts a forward lookup for an address and
 * arms a 3-second timer. onGetGeoCodeResult either stores the result as latitude and longitude
 * strings, or retries: through reverseGeoCode when a LatLng is set, otherwise with the same
 * address. Once three attempts have been made, the failed result is passed to
 * handlerGetGeoCodeResult. The subclass hook can therefore receive a success, a failure or null
 * from the timer, and it reads the coordinates from receiveAddrx and receiveAddry.
 */
package com.evravex.manager.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

import java.util.List;

public abstract class CMYGeoCoderActivity<ModelViewController> extends CMYLocationActivity 
        implements OnGetGeoCoderResultListener
{
    /** 地理编码 */
    private GeoCoder mGeoCoder;
    
    /** 经纬度定位 */
    private LatLng mGeoLatLng;
    
    /** 待地理编码的地址 */
    private String mGeoAddress;
    
	/** 定位周期计数 */
    protected int mDecodeCount = 0;
    /** 定位最大次数 */
    private final int limits = 3;

    /** 纬度 */
    String receiveAddrx = "0";
    /** 经度 */
    String receiveAddry = "0";
    
    /**
     * Set false by the first geocode result and not set back anywhere in this class, so a timer
     * reports null only when no result has arrived since the activity started.
     */
    private boolean mGetResult = true;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
        // 获取地理编码检索实例
        mGeoCoder = GeoCoder.newInstance();
        // 监听函数
        mGeoCoder.setOnGetGeoCodeResultListener(this);
    }
    
    /**
     * 地址解析
     */
    protected void geoCode(String address) 
    {
        // Empty or null text is ignored: no attempt is counted and no timer is posted.
        if (!TextUtils.isEmpty(address))
        {
            this.mGeoAddress = address;
            
            // The counter is not reset in this class, so it counts every attempt over the
            // activity's life; after three, any further failure goes straight to the hook.
            mDecodeCount++;
            
            if (mGeoCoder != null)
            {
                // The same string is passed as both the city and the address.
                mGeoCoder.geocode(new GeoCodeOption().city(address).address(address));
            }

            // Each call, retries included, posts its own 3000 ms timer on the calling thread's
            // looper. The timer always stops the progress dialog, and calls the hook with null
            // only while mGetResult is still true.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    stopProgressDialog();
                    if(mGetResult)
                    {
                    	handlerGetGeoCodeResult(null);
                    }
                }

            },3000);
        }
    }
    
    /**
     * 反地理编码
     */
    void reverseGeoCode(LatLng latLng) 
    {
        if (latLng != null)
        {
            mGeoLatLng = latLng;
            
            mDecodeCount++;
            
            mGeoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));
        }
    }
    
    @Override
    public void onGetGeoCodeResult(GeoCodeResult res) 
    {
    	mGetResult = false;
        if (res == null || res.error != SearchResult.ERRORNO.NO_ERROR)
        {
			// Example: the first geoCode makes the count 1. A failure retries and makes it 2, a
			// second failure makes it 3, and the third failure reaches this branch and passes the
			// failed result on.
			if (mDecodeCount >= limits) 
			{
				handlerGetGeoCodeResult(res);	
			} 
			else if (mGeoLatLng!=null)
			{
				reverseGeoCode(mGeoLatLng);
			} 
			else 
			{
				geoCode(mGeoAddress);
			}			
        } 
        else 
		{
            LatLng ptCenter = res.getLocation();
            // 地理编码
            receiveAddrx =  ptCenter.latitude + "";
            receiveAddry =  ptCenter.longitude + "";
            
            handlerGetGeoCodeResult(res);
		}
    }
    
    
    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult res) 
    {
        if (res == null) 
        {
            return;
		} 

        List<PoiInfo> infoList = res.getPoiList();
        if (infoList == null || infoList.size() == 0 ) 
        {
        	return;
        }
    }

    protected abstract void handlerGetGeoCodeResult(GeoCodeResult res);
}
