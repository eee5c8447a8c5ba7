/*
 * Bean for one service's detail: its description, price and rule text, the car it applies to, and
 * the city stations, each with its districts, where it is offered. Each bean only stores values
 * through plain getters and setters and does no checks or conversion. The nesting runs from this
 * bean to CityStationsBean to DistrictsBean, plus one CarInfoBean.
 */
package com.evravex.manager.response.service;

import com.evravex.manager.response.BaseResponse;

import java.util.List;

/**
 * 服务详情
 */
public class CMYServiceDetailsBean extends BaseResponse
{

	/**
	 * This id is an int here, but CityStationsBean stores its CityStationId as a String. Matching
	 * the selected station against the list therefore needs an explicit conversion.
	 */
	private int CityStationId;
	private String Desc;
	private String DetailImg;
	/**
	 * IsFree and Price are kept as raw strings. Any parsing into a flag or a number is left to the
	 * caller.
	 */
	private String IsFree;
	private String Name;
	private String Price;
	private String Rule;
	private String ServiceID;
	private String ServiceProductID;
	private CarInfoBean carInfo;
	private int repoId;
	/**
	 * Left null until setCityStations is called. Callers that loop over the stations must handle
	 * null as well as an empty list.
	 */
	private List<CityStationsBean> CityStations;

	public int getCityStationId() {
		return CityStationId;
	}

	public void setCityStationId(int CityStationId) {
		this.CityStationId = CityStationId;
	}

	public String getDesc() {
		return Desc;
	}

	public void setDesc(String Desc) {
		this.Desc = Desc;
	}

	public String getDetailImg() {
		return DetailImg;
	}

	public void setDetailImg(String DetailImg) {
		this.DetailImg = DetailImg;
	}

	public String getIsFree() {
		return IsFree;
	}

	public void setIsFree(String IsFree) {
		this.IsFree = IsFree;
	}

	public String getName() {
		return Name;
	}

	public void setName(String Name) {
		this.Name = Name;
	}

	public String getPrice() {
		return Price;
	}

	public void setPrice(String Price) {
		this.Price = Price;
	}

	public String getRule() {
		return Rule;
	}

	public void setRule(String Rule) {
		this.Rule = Rule;
	}

	public String getServiceID() {
		return ServiceID;
	}

	public void setServiceID(String ServiceID) {
		this.ServiceID = ServiceID;
	}

	public String getServiceProductID() {
		return ServiceProductID;
	}

	public void setServiceProductID(String ServiceProductID) {
		this.ServiceProductID = ServiceProductID;
	}

	public CarInfoBean getCarInfo() {
		return carInfo;
	}

	public void setCarInfo(CarInfoBean carInfo) {
		this.carInfo = carInfo;
	}

	public int getRepoId() {
		return repoId;
	}

	public void setRepoId(int repoId) {
		this.repoId = repoId;
	}

	/**
	 * Returns the stored list itself, not a copy. Changes made to the returned list change this
	 * bean.
	 */
	public List<CityStationsBean> getCityStations() {
		return CityStations;
	}

	public void setCityStations(List<CityStationsBean> CityStations) {
		this.CityStations = CityStations;
	}

	/**
	 * Descriptive fields of a car: brand logo, brand, series, model year name and plate number.
	 * All are strings with no validation.
	 */
	public static class CarInfoBean extends BaseResponse {

		private String carBrandLogo;
		private String carBrandName;
		private String carSeriesName;
		private String carYearName;
		private String plateNumber;

		public String getCarBrandLogo() {
			return carBrandLogo;
		}

		public void setCarBrandLogo(String carBrandLogo) {
			this.carBrandLogo = carBrandLogo;
		}

		public String getCarBrandName() {
			return carBrandName;
		}

		public void setCarBrandName(String carBrandName) {
			this.carBrandName = carBrandName;
		}

		public String getCarSeriesName() {
			return carSeriesName;
		}

		public void setCarSeriesName(String carSeriesName) {
			this.carSeriesName = carSeriesName;
		}

		public String getCarYearName() {
			return carYearName;
		}

		public void setCarYearName(String carYearName) {
			this.carYearName = carYearName;
		}

		public String getPlateNumber() {
			return plateNumber;
		}

		public void setPlateNumber(String plateNumber) {
			this.plateNumber = plateNumber;
		}
	}

	/**
	 * One city station, with its id, its display name and the districts that belong to it.
	 */
	public static class CityStationsBean extends BaseResponse {

		private String CityStationId;
		private String CityStationName;
		private List<DistrictsBean> Districts;

		public String getCityStationId() {
			return CityStationId;
		}

		public void setCityStationId(String CityStationId) {
			this.CityStationId = CityStationId;
		}

		public String getCityStationName() {
			return CityStationName;
		}

		public void setCityStationName(String CityStationName) {
			this.CityStationName = CityStationName;
		}

		public List<DistrictsBean> getDistricts() {
			return Districts;
		}

		public void setDistricts(List<DistrictsBean> Districts) {
			this.Districts = Districts;
		}

		/**
		 * One district, identified by an int id and described by a name string.
		 */
		public static class DistrictsBean extends BaseResponse {

			private String District;
			private int DistrictId;

			public String getDistrict() {
				return District;
			}

			public void setDistrict(String District) {
				this.District = District;
			}

			public int getDistrictId() {
				return DistrictId;
			}

			public void setDistrictId(int DistrictId) {
				this.DistrictId = DistrictId;
			}
		}
	}
}
