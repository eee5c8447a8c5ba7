/*
 * Insurance response: holder name, ID card number, licence, and a list of insurance products, each
 * with an ID, name, logo and a Selected string.
 */
package com.evravex.manager.response;

import java.util.List;

public class CMYInsuranceBean extends BaseResponse {

	public String RealName;
	public String IDCardNum;
	public String DrivingLicense;
	public List<Insurance> insurances;

	public class Insurance extends BaseResponse {

		/**
		 * 保险产品ID，系统内定参数，HN(华农) TY(太平洋)
		 */
		public String InsuranceID;

		/**
		 * 保险产品名称
		 */
		public String InsuranceName;

		/**
		 * 保险产品标志
		 */
		public String Logo;

		/**
		 * 此车险产品是否被选中，如果1代表选中，0不选中
		 */
		public String Selected;

	}
}
