/*
 * Shows a grid of photo bitmaps, each with a delete button whose visibility follows the flag at
 * the same index in isDeletelist. Taps go to the PhotoSelectListener set through
 * setInitPhotoselect. The delete button reports isDelete with the position, and the whole cell
 * reports isAddorLook with the row's flag and position. Both lists are read by the same index, so
 * the flag list must be at least as long as the bitmap list.
 */
package com.evravex.manager.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evravex.manager.R;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

public class CMYPhotoAdapter extends CMYBaseAdapter<Bitmap>{

	/**
	 * Read per position alongside the bitmap list.
	 */
	private List<Boolean> isDeletelist; // 要不要显示删除按钮
	private PhotoSelectListener initselect;

	public class PhotoViewHolder{
       public ImageView photoImage;
       public ImageButton deleteButton;
       public LinearLayout itemLayout;
	}

	
	public CMYPhotoAdapter(Context cxt , List<Boolean> isDeletelist) {
		super(cxt);
        this.isDeletelist = isDeletelist;
	}

	/**
	 * The new flags are swapped in before invalidateData, so the refresh reads flags that match
	 * the new bitmaps.
	 */
	public void initRefresh(List<Bitmap> list , List<Boolean> isDeletelist) {
        this.isDeletelist = isDeletelist;
        this.invalidateData(list);
    }

    /**
     * Replaces only the bitmap list held by the base adapter; the flag list stays as it is.
     */
    public void setDate(ArrayList<Bitmap> list) {
        super.list = list;
    }
    
    public void setInitPhotoselect(PhotoSelectListener select) {
    	this.initselect = select;
	}
    
    public interface PhotoSelectListener{
		public void isDelete(int position);
    	public void isAddorLook(boolean isAdd,int position);
    }
    
    public  String getResource(int id)   
    {  
        return mContext.getResources().getString(id);  
    }
    
    @Override
    public View getView(final int position, View convertView, ViewGroup arg2) {
        PhotoViewHolder holder = null;
        if (convertView==null) {
			convertView = getInflateView(R.layout.layout_photo_item);
			holder = new PhotoViewHolder();
			// Views are found through findViewById on the inflated row.
			holder.photoImage = (ImageView) convertView.findViewById(R.id.postreq_img);
			holder.deleteButton = (ImageButton) convertView.findViewById(R.id.postreq_ib);
			holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.photo_item_layout);
			convertView.setTag(holder);
		}else {
			holder = (PhotoViewHolder)convertView.getTag();
		}

        if (isDeletelist.get(position)) {
            holder.deleteButton.setVisibility(View.VISIBLE);
        } else {
            holder.deleteButton.setVisibility(View.GONE);
        }
        
        holder.photoImage.setImageBitmap(list.get(position));
        // Both listeners are recreated on each bind to capture this position. initselect must have
        // been set before any tap.
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				initselect.isDelete(position);
			}
		});
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				initselect.isAddorLook(isDeletelist.get(position), position);
			}
		});

        return convertView;
    }
    
}
