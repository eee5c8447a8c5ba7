/*
 * Holds one page of records as a list with totalCount for paging. The record class is public and
 * nested because CMYCarRecordBean extends it for both of its lists, so a field added here appears
 * in maintenance and repair records alike.
 */
package com.evravex.manager.response.cardfunction;

import com.evravex.manager.response.BaseResponse;

import java.util.List;

/**
 * One page of a car's maintenance or repair records (by request type), with the total count.
 */
public class CMYCarRecordAndArchivesRecordBean extends BaseResponse {

    private int totalCount;
    private List<RecordsBean> records;

    public int getTotalCount() {
        return totalCount;
    }

    public List<RecordsBean> getRecords() {
        return records;
    }

    /**
     * One service record; serviceStatus selects the status label.
     */
    public static class RecordsBean extends BaseResponse {

        private String serviceImg;
        private String serviceName;
        /**
         * An int code. The mapping from code to label text is not held in this class.
         */
        private int serviceStatus;
        private String serviceTime;
        private String content;

        public String getServiceImg() {
            return serviceImg;
        }

        public String getServiceName() {
            return serviceName;
        }

        public int getServiceStatus() {
            return serviceStatus;
        }

        public String getServiceTime() {
            return serviceTime;
        }

        public String getContent() {
            return content;
        }
    }
}
