/*
 * Holds a maintenance plan response: plan groups maintenance items by month and year, each month
 * carrying its own service list, while instructions carries separate name-and-instruction pairs.
 */
package com.evravex.manager.response.manager;

import com.evravex.manager.response.BaseResponse;

import java.util.List;

/**
 * description :POJO - 保养计划
 */

public class CMYConservePlan extends BaseResponse {

    public List<Plan4Month> plan;
    public List<ServiceIntroduce> instructions;

    /** 12月保养计划 */
    public class Plan4Month extends BaseResponse {
        public String month;// 月份，如6月则为6
        public String year;// 如2015，其与month拼起来为：2015年06月
        /**
         * One month's items; flags such as IsDone and IsBought are strings, not booleans, so
         * callers compare their text.
         */
        public List<MonthConserveItem> service;
    }

    /** 每月的保养项目 */
    public class MonthConserveItem extends BaseResponse {
        public String IsStandardService;// 是否是标准保养项目
        public String NextServiceID;
        public String NextServiceName;// 服务项目名
        public String NextServiceCategoryName;// 服务分类名
        public String BespeakedCaseID;
        public String IsBespeaked;
        public String IsDone;
        public String IsBought;
    }

    public class ServiceIntroduce extends BaseResponse {
        public String ServiceName;// 服务项目名
        public String Instruction;
    }

}
