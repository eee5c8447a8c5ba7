/*
 * Product category with an ID, name, sort key and pop-up images. It orders itself by Sort, highest
 * first, so sorting a list puts the largest Sort value at the front.
 */
package com.evravex.manager.bean;

import com.evravex.manager.response.CMYCategoryImg;

import com.evravex.manager.response.BaseResponse;

import java.io.Serializable;
import java.util.List;

/**
 * @Description: 产品种类
 */
public class CMYProductCategory extends BaseResponse implements Serializable, Comparable<CMYProductCategory>{
	private static final long	serialVersionUID			= 3873153327863898904L;

	// 分类ID
	public String				CategoryID;
	// 分类名称
	public String				CategoryName;
	// 排序
	public int 					Sort;

	public List<CMYCategoryImg>	CategoryPopImg;


	/**
	 * 按Sort倒序排列
	 */
	@Override
	public int compareTo(CMYProductCategory another) {
		// A null argument compares as equal instead of throwing.
		if(another == null) {
			return 0;
		}
		// Descending order: Sort 5 against Sort 3 gives -1, so 5 comes first.
		if(this.Sort > another.Sort) {
			return -1;
		}
		if(this.Sort == another.Sort) {
			return 0;
		}
		return 1;
	}

}
