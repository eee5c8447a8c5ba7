/*
 * Declares only flag and msg, so reading an answer into it keeps those two values and nothing
 * else.
 */
package com.evravex.manager.response.service;

import com.evravex.manager.response.BaseResponse;

/**
 * The envelope's flag and msg, read when an answer is not one the screen expects.
 */
public class CMYErrorMsgBean extends BaseResponse {

    private int flag;
    private String msg;

    public int getFlag() {
        return flag;
    }

    public String getMsg() {
        return msg;
    }
}
