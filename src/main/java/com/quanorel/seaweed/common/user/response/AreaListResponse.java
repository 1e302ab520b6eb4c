/*
 * Wraps the outcome of an AreaListRequest for the screen that asked for it: the list on success,
 * otherwise the code and message, each set through its setter.
 */
package com.quanorel.seaweed.common.user.response;

import com.quanorel.android.init.identity.TypeIdentity;
import com.quanorel.seaweed.common.user.request.SWAreaList;

/**
 * Code 0 means success; otherwise it holds the server's error code and the list stays null.
 */
public class AreaListResponse extends TypeIdentity {
    private SWAreaList areaList;
    private int code;
    private String message;

    /**
     * Null unless the code is 0, so callers check getCode before reading the list.
     */
    public SWAreaList getAreaList() { return areaList; }

    public void setAreaList(SWAreaList areaList) { this.areaList = areaList; }

    public int getCode() { return code; }

    public void setCode(int code) { this.code = code; }

    public String getMessage() { return message; }

    public void setMessage(String message) { this.message = message; }
}
