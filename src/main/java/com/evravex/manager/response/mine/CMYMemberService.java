package com.evravex.manager.response.mine;

import com.evravex.manager.response.BaseResponse;

/**
 * description:服务卡（服务优惠券）POJO实体
 */
public class CMYMemberService extends BaseResponse {

    public String OrderID; // 订单ID
    public String CardID; // 服务卡ID
    public String ServiceName; // 项目名称
    public String ListIcon; // 图标路径
    public String ServiceType; // 服务卡（优惠券）分类
    public String RemindInterval; // 到店提醒间隔（小时）
    public String LastNum; // 剩余次数
    /**
     * When this is not empty it is shown in place of ListIcon.
     */
    public String Img; // 图片路径，如果不为空，则显示该图片（跟ListICon二选一）
    public String Price; // 付款金额
    public String IsDoing; // 是否为正在使用的服务卡（优惠券）
    public String IsDanger; // 是否为三不保过的服务卡（半年和一年），其他可以为空
    public String OpenUserID; // 绑定开卡车友ID，尚未开卡则为空
    public String Instime; // 成功开卡时间，尚未开卡则为空
    public String ExpireTime; // 失效时间，尚未开卡则为空
    public String ServiceCategoryID; // 服务分类ID
    public String ServiceCategoryName; // 服务分类名称
    public String CarRepoID; // 车的ID
    public String CarModel; // 车的款式
    public String Unit; // 单位（次/年/儿童级/个）
    public String ServiceID; // 车保科目ID（只有当车保科目存在时才会有值）
    public String ServiceTitle; //车保科目名称
    public String ServiceUnit; //使用方位（照顾对象：成人/儿童）
    /**
     * 0 means the card can be used up in one go; 1 means one at a time, the next only after the
     * current one is used up.
     */
    public String UseType; // 使用方位（0：可一次性用完；1：一次只能用一个使用完才能用下一个）
    public String ProductID; // 产品ID
    /**
     * Format p1:0/0,p2:1/12, where p marks a spec and each pair is option index over quantity.
     */
    public String ProductSnapshot; // 自定义保存信息，主要显示规格等，选择项格式为：p1:0/0,p2:1/12，p表示规格，后面为选择的规格选项（索引/数量）
    /**
     * When true the detail and bind buttons are hidden.
     */
    public boolean IsToStoreService; // 是否为到店服务卡（true则不显示详情、绑定按钮）

    /**
     * Local selection state for the UI; it is false until the user checks the card.
     */
    public boolean isChecked = false;

}
