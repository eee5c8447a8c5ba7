/*
 * Describes one service with its category, IDs and flags; IsDanger is a string code, while the
 * other flags are booleans. isSelect is a local selection state that starts false.
 */
package com.evravex.manager.response;

public class CMYServiceItem extends BaseResponse {

	public boolean IsAgencyService;//是否代工服务
	public String IsDanger;//是否属于危险品:1 是，2 否
	public boolean IsToStoreService;//是否上门服务
	public String ServiceCategoryName;//服务类别名称
	public String ServiceID;
	public String ServiceName;
	public boolean isSelect = false;

	@Override
	public String toString() {
		// Prints every field; string fields are wrapped in single quotes and booleans are not, so
		// a null ServiceName shows as 'null'.
		final StringBuilder sb = new StringBuilder("CMYServiceItem{");
		sb.append("IsAgencyService=").append(IsAgencyService);
		sb.append(", IsDanger='").append(IsDanger).append('\'');
		sb.append(", IsToStoreService=").append(IsToStoreService);
		sb.append(", ServiceCategoryName='").append(ServiceCategoryName).append('\'');
		sb.append(", ServiceID='").append(ServiceID).append('\'');
		sb.append(", ServiceName='").append(ServiceName).append('\'');
		sb.append(", isSelect=").append(isSelect);
		sb.append('}');
		return sb.toString();
	}
}
