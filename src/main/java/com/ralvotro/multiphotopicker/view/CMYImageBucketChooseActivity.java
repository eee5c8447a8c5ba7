/*
 * Lists the device's image buckets. When one is tapped, it hands that bucket's images, its name
 * and the remaining selection limit to CMYImageChooseActivity through the application's transfer
 * cache, then closes. The bucket list is reloaded on every resume. The limit is taken from the
 * transfer cache only once per instance and defaults to 3 when none was stored.
 */
package com.ralvotro.multiphotopicker.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evravex.common.R;
import com.evravex.common.activity.LXActivity;
import com.evravex.common.application.LXApplication;
import com.ralvotro.multiphotopicker.model.ImageBucket;
import com.ralvotro.multiphotopicker.adapter.ImageBucketAdapter;
import com.ralvotro.multiphotopicker.cache.ImageBucketHelper;

import java.util.ArrayList;
import java.util.List;

public class CMYImageBucketChooseActivity extends LXActivity{

	private ImageBucketHelper mHelper;
	private List<ImageBucket> mDataList=new ArrayList<ImageBucket>();
	private ImageBucketAdapter mAdapter;
	/**
	 * Maximum number of images the next screen will let the user pick.
	 */
	private int availableSize;
	/**
	 * Set after the first read, so later resumes keep the limit after its key has been removed.
	 */
	private boolean availableSizeLoaded;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.upphoto_activity_image_bucket_choose);
		mHelper = ImageBucketHelper.getInstance(getApplicationContext());
		initView();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		initData();
	}
	
	/**
	 * Each resume replaces mDataList with a fresh getBucketList(true) result and pushes it into
	 * the adapter.
	 */
	private void initData() {
		mDataList.clear();
		mDataList = mHelper.getBucketList(true);
		if(availableSizeLoaded) {
			// Already read on an earlier resume; keep the current limit.
		}else if((Integer)LXApplication.getInstance().getTransferCache().get("can_add_image_size")==null) {
			availableSize=3;
			availableSizeLoaded=true;
		}else {
			availableSizeLoaded=true;
			availableSize=(Integer)LXApplication.getInstance().getTransferCache().get("can_add_image_size");
			// The key is removed once read so a stale limit is not picked up by a later screen.
			LXApplication.getInstance().getTransferCache().remove("can_add_image_size");
		}
		mAdapter.invalidateData(mDataList);
		
	}
	
	private void initView() {
		initActionBar("相册", this);
		
		ListView lv = (ListView) this.findViewById(R.id.listview);
		mAdapter = new ImageBucketAdapter(mContext);
		lv.setAdapter(mAdapter);
		lv.setDividerHeight(0);
		lv.setCacheColorHint(0);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				selectOne(position);

				// CMYImageChooseActivity reads these three keys in onCreate and then removes them,
				// so the key names must match on both sides.
				LXApplication.getInstance().getTransferCache().put("image_list", mDataList.get(position).imageList);
				LXApplication.getInstance().getTransferCache().put("buck_name", mDataList.get(position).bucketName);
				LXApplication.getInstance().getTransferCache().put("can_add_image_size", availableSize);
				startActivity(new Intent(mContext, CMYImageChooseActivity.class));
				// This screen finishes as soon as the chooser starts.
				finish();
			}
		});
	}
	
	/**
	 * Sets selected on the tapped bucket only, clearing it on all others, then redraws.
	 */
	private void selectOne(int position) {
		int size = mDataList.size();
		for (int i = 0; i != size; ++i) {
			mDataList.get(i).selected = (i == position);
		}
		mAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void launchBack() {
		super.launchBack();
		finish();
	}

}
