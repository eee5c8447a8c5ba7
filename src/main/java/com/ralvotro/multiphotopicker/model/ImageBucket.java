/*
 * Holds one photo album: its name, the count to display, its photos and a selected flag; count is
 * a separate field and is not derived from imageList.
 */
package com.ralvotro.multiphotopicker.model;

import java.util.List;

/** 
 * 文件夹实体,类似于相册概念
 */  
public class ImageBucket {  
    
    /** 相册内照片数量*/ 
    public int count = 0;  
    /** 相册名字 */ 
    public String bucketName;
    
	/** 相册内所有照片*/    
    public List<ImageItem> imageList;  
    
    /** 是否选中*/ 
    public boolean selected = false;

	@Override
	public String toString() {
		return "ImageBucket [count=" + count + ", bucketName=" + bucketName
				+ ", imageList=" + imageList + ", selected=" + selected + "]";
	} 
    
}
