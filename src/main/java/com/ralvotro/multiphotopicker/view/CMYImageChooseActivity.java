/*
 * Shows one bucket's images in a grid and lets the user toggle up to a limit of them, then passes
 * the chosen items to the application. onCreate reads the image list and limit that
 * CMYImageBucketChooseActivity left in the transfer cache, and initView deletes those keys before
 * building the action bar and grid. Selection is held both in each item's isSelected flag and in
 * selectedImgs keyed by imageId; the click listener keeps the two in step and updates the done
 * button's count. The done button hands every selected item to LXApplication and closes this
 * screen and any bucket chooser left on the activity stack.
 */
package com.ralvotro.multiphotopicker.view;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.evravex.common.R;
import com.evravex.common.activity.LXActivity;
import com.evravex.common.application.ActivityStack;
import com.evravex.common.application.LXApplication;
import com.markupartist.ActionBar;
import com.ralvotro.multiphotopicker.model.ImageItem;
import com.ralvotro.multiphotopicker.adapter.ImageGridAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择图片主界面
 */
public class CMYImageChooseActivity extends LXActivity {

	private List<ImageItem> mDataList = new ArrayList<ImageItem>();
	private GridView mGridView;
	private ImageGridAdapter mAdapter;
	/**
	 * Selected items keyed by imageId; its size is the count checked against availableSize.
	 */
	private final HashMap<String,ImageItem> selectedImgs = new HashMap<String,ImageItem>();
	/**
	 * Selection limit, 3 when the transfer cache held none.
	 */
	private int availableSize;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.upphoto_activity_image_choose);
		mDataList=(List<ImageItem>) LXApplication.getInstance().getTransferCache().get("image_list");
		if(mDataList==null) {
			mDataList=new ArrayList<ImageItem>();
		}else {
			// Items come straight from the transfer cache, so selection flags left on them are
			// cleared before display.
			for (int i = 0; i < mDataList.size(); i++) {
				mDataList.get(i).isSelected=false;
			}
		}
		// Reverses the received list in place, so the grid shows the bucket's images in the
		// opposite order.
		Collections.reverse(mDataList);
		if(TextUtils.isEmpty((String)LXApplication.getInstance().getTransferCache().get("buck_name"))) {
		}
		if((Integer)LXApplication.getInstance().getTransferCache().get("can_add_image_size")==null) {
			availableSize=3;
		}else {
			availableSize=(Integer)LXApplication.getInstance().getTransferCache().get("can_add_image_size");
		}
		initView();
		initListener();
	}

	private void initListener() {
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				ImageItem data = mDataList.get(position);
				if(data.isSelected) {
					data.isSelected = false;
					selectedImgs.remove(data.imageId);
				}else {
					// A new pick is refused once the count reaches the limit: with a limit of 3
					// and 3 chosen, a fourth tap only shows the toast.
					if(selectedImgs.size()>=availableSize) {
						Toast.makeText(CMYImageChooseActivity.this, "最多选择"+availableSize+"张图片", Toast.LENGTH_SHORT).show();
						return ;
					}
					data.isSelected = true;
					// uploadState is reset to 0 on each newly selected item.
					data.uploadState=0;
					selectedImgs.put(data.imageId, data);
				}
				// Button text shows count over limit, e.g. 完成(2/3) after two picks with a limit of
				// 3.
				actionBar.changeRightActionText(R.id.actionbar_item1, "完成("+selectedImgs.size()+"/"+availableSize+")");
				mAdapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void launchGo() {
		super.launchGo();
		finish();
	}

	private void initView() {
		// These removals run only after onCreate has read the values, so initView must stay after
		// those reads.
		LXApplication.getInstance().getTransferCache().remove("image_list");
		LXApplication.getInstance().getTransferCache().remove("buck_name");
		LXApplication.getInstance().getTransferCache().remove("can_add_image_size");

		ActionBar.ActionBarItem leftActionBarItem = new ActionBar.ActionBarItem(ActionBar.ActionItemTypes.ActionItemType.RES_TV, R.string.common_str_cancel);
		initActionBar(R.string.common_str_choose_photo, null, leftActionBarItem, this);
		// selectedImgs is still empty here, so the label starts at 完成(0/limit).
		ActionBar.ActionBarItem rightActionBarItem = new ActionBar.ActionBarItem(ActionBar.ActionItemTypes.ActionItemType.RES_TV, "完成("+(selectedImgs.size())+"/"+availableSize+")", R.id.actionbar_item1);
		actionBar.addAction(rightActionBarItem);
		mGridView = (GridView) this.findViewById(R.id.gridview);
		mGridView.setSelector(new ColorDrawable(0));
		mAdapter = new ImageGridAdapter(mContext);
		mGridView.setAdapter(mAdapter);
		mAdapter.invalidateData(mDataList);
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		int id=view.getId();
		if(id==R.id.actionbar_item1) {
			// Iteration follows HashMap order, so items reach addImageItem in no fixed order
			// relative to the taps.
			for (Map.Entry<String, ImageItem> entity : selectedImgs.entrySet()) {
				LXApplication.getInstance().addImageItem(entity.getValue());
			}
			// Closes the bucket chooser by class name as well, so finishing here leaves neither
			// picker screen open.
			ActivityStack.getInstance().finishByClassName(CMYImageBucketChooseActivity.class.getName());
			finish();
		}
	}

	@Override
	public void launchBack() {
		super.launchBack();
		finish();
	}
}
