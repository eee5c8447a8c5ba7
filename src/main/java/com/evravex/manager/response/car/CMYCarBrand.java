/*
 * Immutable car brand entry: id, name, first letter and logo, each set once in the constructor.
 */
package com.evravex.manager.response.car;

import com.evravex.manager.response.BaseResponse;

import java.io.Serializable;

public class CMYCarBrand extends BaseResponse implements Serializable {
	private static final long serialVersionUID = 1L;
	public CMYCarBrand(String carID, String name, String firstWord,
			String brandLogo) {
		super();
		CarID = carID;
		Name = name;
		FirstWord = firstWord;
		BrandLogo = brandLogo;
	}
	
	/**
	 * Final fields, so a brand cannot change after it is built.
	 */
	public final String CarID;
	public final String Name;
	public final String FirstWord;
	public final String BrandLogo;

	
	
}
