package com.evravex.manager.response.mine;

import com.evravex.manager.response.BaseResponse;

/**
 * <p>
 * description: 评价
 */
class CMYCarkeeperComment extends BaseResponse {
    /**
     * Package-private, so only classes in this package can use this comment type.
     */
    public String Content;// 评价内容
    public String ServiceScore;// 服务得分
    public String SaScore;// SA得分
    public String SaID;// SAID
    public String CaseID;// ID
    public String MemberID;// 车管家ID
    public String Instime;// 评价时间
}
