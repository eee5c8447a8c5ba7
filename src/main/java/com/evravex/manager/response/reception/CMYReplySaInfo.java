/*
 * Describes the SA who answered: id, name, job number, phone and avatar path, the same SA fields
 * that CMYBespeak carries.
 */
package com.evravex.manager.response.reception;

import com.evravex.manager.response.BaseResponse;

import java.io.Serializable;

/**
 * 回答者SA的信息
 */
public class CMYReplySaInfo extends BaseResponse implements Serializable {

    private static final long serialVersionUID = -917112290676714074L;
    public String SaID; // SAID
    public String SaName; // SA名称
    public String WorkNum; //  SA工号
    public String SaPhone; //  SA电话
    public String ImgPath; //  SA头像路径
}
