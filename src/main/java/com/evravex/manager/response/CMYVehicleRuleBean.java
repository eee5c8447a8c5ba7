/*
 * Lists, per city station, what a vehicle query there needs: whether the engine number and the
 * vehicle number are required and the hint text to show for each. Unlike most models in this
 * package the fields are private and reached through getters and setters.
 */
package com.evravex.manager.response;

import java.util.List;

public class CMYVehicleRuleBean extends BaseResponse{

		/**
		 * Null until set; the getter returns it as stored, with no empty-list default.
		 */
		private List<CityPeccancyDemandList> cityPeccancyDemandList;

	    public List<CityPeccancyDemandList> getCityPeccancyDemandList() {
	        return cityPeccancyDemandList;
	    }

	    public void setCityPeccancyDemandList(List<CityPeccancyDemandList> cityPeccancyDemandList) {
	        this.cityPeccancyDemandList = cityPeccancyDemandList;
	    }

	    /**
	     * Static nested, so an entry can be created on its own without an enclosing
	     * CMYVehicleRuleBean.
	     */
	    public static class CityPeccancyDemandList extends  BaseResponse{

			public CityPeccancyDemandList() {
				super();
			}

			private int cityStationId;
	        private String cityStationName;
	        private String engineNumberTips;
	        /**
	         * Each need flag pairs with its tips string: needEngineNumber with engineNumberTips,
	         * needVehicleNumber with vehicleNumberTips.
	         */
	        private boolean needEngineNumber;
	        private boolean needVehicleNumber;
	        private String vehicleNumberTips;

	        public int getCityStationId() {
	            return cityStationId;
	        }

	        public void setCityStationId(int cityStationId) {
	            this.cityStationId = cityStationId;
	        }

	        public String getCityStationName() {
	            return cityStationName;
	        }

	        public void setCityStationName(String cityStationName) {
	            this.cityStationName = cityStationName;
	        }



	        public String getEngineNumberTips() {
	            return engineNumberTips;
	        }

	        public void setEngineNumberTips(String engineNumberTips) {
	            this.engineNumberTips = engineNumberTips;
	        }

	        public boolean isNeedEngineNumber() {
	            return needEngineNumber;
	        }

	        public void setNeedEngineNumber(boolean needEngineNumber) {
	            this.needEngineNumber = needEngineNumber;
	        }

	        public boolean isNeedVehicleNumber() {
	            return needVehicleNumber;
	        }

	        public void setNeedVehicleNumber(boolean needVehicleNumber) {
	            this.needVehicleNumber = needVehicleNumber;
	        }

	        public String getVehicleNumberTips() {
	            return vehicleNumberTips;
	        }

	        public void setVehicleNumberTips(String vehicleNumberTips) {
	            this.vehicleNumberTips = vehicleNumberTips;
	        }
	    }



}
