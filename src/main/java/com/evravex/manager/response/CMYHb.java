/*
 * Bonus model whose name and money are final and set only by the constructor; the remaining fields
 * are public and filled in afterwards.
 */
package com.evravex.manager.response;

import java.io.Serializable;

public class CMYHb extends BaseResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	public final String BonusName;

	public final String BonusMoney;

	public String ExpireTime;

	public String BonusStatus;

	public String BonusID;

	public String UseProductCategoryLimit;

	public String UseProductLimit;

	public CMYHb(String name, final String money) {
		BonusName = name;
		BonusMoney = money;
	}
}
