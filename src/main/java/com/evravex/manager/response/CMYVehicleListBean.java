/*
 * Holds one page of saved cars as a list plus totalCount, with getters only. Comparing the number
 * of cars loaded so far with totalCount tells whether more pages remain.
 */
package com.evravex.manager.response;

import java.util.List;

/**
 * One page of the cars saved for violation queries, with the total count for paging.
 */
public class CMYVehicleListBean extends BaseResponse {

    private int totalCount;
    private List<CarInfoList> carInfoList;

    public int getTotalCount() {
        return totalCount;
    }

    public List<CarInfoList> getCarInfoList() {
        return carInfoList;
    }

    /**
     * A saved car; complete is false while the city still lacks the engine or vehicle number it
     * needs.
     */
    public static class CarInfoList extends BaseResponse {

        /**
         * Fields missing from the answer keep Java defaults: repoId 0, complete false, and the
         * strings null.
         */
        private int repoId;
        private boolean complete;
        private String plateNumber;
        private String carBrandLogo;
        private String cityStationName;

        public int getRepoId() {
            return repoId;
        }

        public boolean isComplete() {
            return complete;
        }

        public String getPlateNumber() {
            return plateNumber;
        }

        public String getCarBrandLogo() {
            return carBrandLogo;
        }

        public String getCityStationName() {
            return cityStationName;
        }
    }
}
