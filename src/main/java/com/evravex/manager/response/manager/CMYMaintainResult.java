/*
 * Holds a maintenance check result: testresult groups named items, each with a Classic list of
 * status entries, alongside an int Score, a goods entry, car info lines and the last mileage and
 * time.
 */
package com.evravex.manager.response.manager;

import com.evravex.manager.response.BaseResponse;
import com.evravex.manager.response.goods.CMYGoods;

import java.math.BigDecimal;
import java.util.List;

/**
 * <p>
 * description: 保养检测结果
 */
public class CMYMaintainResult extends BaseResponse {

    public List<CMYMaintainItem> testresult;// 检测结果选项
    public CMYGoods AdvicePlans;// 优惠活动
    public List<String> CarInfo;// 车辆基础信息
    public String Tip;

    public int Score;// 打分
    public String Mile;// 上次里程
    /**
     * Unlike Mile, which is text, this is a BigDecimal.
     */
    public BigDecimal Month;// 上次时间

    /** 维修项目 */
    public class CMYMaintainItem extends BaseResponse {
        public String Name;
        public List<CMYMaintainStatus> Classic;
    }

    /** 项目状态 */
    public class CMYMaintainStatus extends BaseResponse {
        public String Name;
        public int Status;// 0红，1黄，2绿，3车icon
        public String StatusText;// 状态详情
    }

}
