/*
 * Inherits carInfo, countdownInfo and remindProductList, and adds memberInfo, whose only field is
 * the member name. The inherited carInfo stays null when the answer carries no car.
 */
package com.evravex.manager.response.countdown;

import com.evravex.manager.response.BaseResponse;

/**
 * Countdown for the driving licence check: the member instead of the car, with the same countdown
 * and products offered as {@link CMYCountDownMsgBean}.
 */
public class CMYCountDownDriverBean extends CMYCountDownMsgBean {

    private MemberInfoBean memberInfo;

    public MemberInfoBean getMemberInfo() {
        return memberInfo;
    }

    public static class MemberInfoBean extends BaseResponse {

        private String memberName;

        public String getMemberName() {
            return memberName;
        }
    }
}
