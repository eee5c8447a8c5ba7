/*
 * Industry model that can be built empty, from three strings, or from a JSON wrapper that reads
 * IndustryID, IndustryName and Type. IndustryID and IndustryName are public, while Type is private
 * and reached only through its getter and setter.
 */
package com.evravex.manager.response;

import com.evravex.common.json.JsonObjectWrapper;

import java.io.Serializable;

public class CMYIndustry extends BaseResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    public String IndustryID;

    public String IndustryName;

    private String Type;


    public CMYIndustry() {

    }

    /**
     * Uses getString rather than the opt methods with defaults that CMYCategoryImg uses, so no
     * fallback values are supplied here.
     */
    public CMYIndustry(JsonObjectWrapper data) {

        this.IndustryID = data.getString("IndustryID");
        this.IndustryName = data.getString("IndustryName");
        this.Type = data.getString("Type");
    }


    public CMYIndustry(String industryID, String industryName, String type) {
        IndustryID = industryID;
        IndustryName = industryName;
        Type = type;
    }

    public String getIndustryID() {
        return IndustryID;
    }

    public void setIndustryID(String industryID) {
        IndustryID = industryID;
    }

    public String getIndustryName() {
        return IndustryName;
    }

    public void setIndustryName(String industryName) {
        IndustryName = industryName;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

}
