/*
 * Holds one photo's ids, local thumbnail and source paths, remote and upload paths, upload state
 * and selection flag; it is Serializable.
 */
package com.ralvotro.multiphotopicker.model;

import java.io.Serializable;

/** 
 * 图片实体
 */  
public class ImageItem implements Serializable{ 
	
	/**  图片ID*/ 
	public String imageId; 
    /** 图片的缩略路径*/ 
    public String thumbnailPath;  
    /** 图片的原到路径 */ 
    public String sourcePath;
    /** 网络路径 */
    public String remoteUrl;
    /** 本地上传路径 */
    public String upFilePath;
    /** 上传状态 */
    public int uploadState;
    /** 上传ID */
    private String uploadId;
    /** 是否被选中 */
    public boolean isSelected = false;
    
	@Override
	public String toString() {
		// uploadState is printed under the label isupload, and remoteUrl is left out.
		return "ImageItem [imageId=" + imageId + ", thumbnailPath="
				+ thumbnailPath + ", sourcePath=" + sourcePath + ", isupload="
				+ uploadState + ", uploadId=" + uploadId + ", upFilePath="
				+ upFilePath + ", isSelected=" + isSelected + "]";
	}
    
    
}
