/*
 * Holds an inspection report: an overall Score and Summarize text, plus items, a list of
 * categories that each hold their own list of test services; problemItems and nextServices are
 * single strings.
 */
package com.evravex.manager.response.manager;

import com.evravex.manager.response.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class CMYExamineReport extends BaseResponse {

    public String Score;
    public String Summarize;
    public String problemItems;
    public String nextServices;
    public List<TestServiceCategory> items;

    /** 服务项目大类 */
    public class TestServiceCategory extends BaseResponse implements Serializable {

        private static final long serialVersionUID = -6471383975014192919L;
        public String TestServiceCategoryName;// 大类的名字
        public List<TestService> TestService;
    }

    /** 服务项目小类 */
    public class TestService extends BaseResponse implements Serializable {
        /**
         * A fixed serial ID keeps serialized instances readable as long as the fields stay
         * compatible.
         */
        private static final long serialVersionUID = -4520701378004878688L;
        public String TestServiceName;// 小类的名字
        public String Cycle;//建议多久检测,
        public String Advise;//如果状态不正常的话，就给出建议,
        public String Remark;
        public String TestServiceCategoryName;// 服务项目大类
    }

}
