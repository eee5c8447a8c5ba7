/*
 * Product category with popup images, ordered by its private Sort value.
 */
package com.evravex.manager.response;

import java.io.Serializable;
import java.util.List;

public class CMYProductCategory extends BaseResponse implements Serializable,
		Comparable<CMYProductCategory> {

	private static final long serialVersionUID = 3873153327863898904L;
	public String CategoryID;
	public String CategoryName;
	public List<CMYCategoryImg> CategoryPopImg;
	private int Sort;

	public CMYProductCategory() {

	}

	@Override
	public int compareTo(CMYProductCategory entity) {
		// Sorts in descending Sort order: Sort 5 against 3 gives -1, so 5 comes first; a null
		// argument compares as equal.
		int isort = (entity == null ? 0 : (Sort > entity.Sort ? -1
				: (Sort == entity.Sort ? 0 : 1)));
		return isort;
	}
}
