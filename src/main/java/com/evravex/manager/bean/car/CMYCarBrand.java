/*
 * Holds one car brand built from explicit values, with the logo name turned into a full address by
 * prefixing ImageBaseUrl.get().
 */
package com.evravex.manager.bean.car;

import com.evravex.manager.bean.BaseBean;
import com.evravex.manager.config.ImageBaseUrl;

import java.io.Serializable;

public class CMYCarBrand extends BaseBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 品牌ID */
	public String CarID;

	/** 品牌名称 */
	public String Name;

	/** 首字母 */
	public String FirstWord;

	/** 品牌logo */
	public String BrandLogo;

	public CMYCarBrand(String carID, String name, String firstWord,
			String brandLogo) {
		CarID = carID;
		Name = name;
		FirstWord = firstWord;
		// The prefix is added unconditionally, so a null brandLogo becomes the base followed by
		// the text null.
		BrandLogo = ImageBaseUrl.get() + brandLogo;
	}
}
