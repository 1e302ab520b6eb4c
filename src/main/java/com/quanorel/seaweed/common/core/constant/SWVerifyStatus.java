package com.quanorel.seaweed.common.core.constant;

import java.io.Serializable;

/**
 * 验证多种状态保存
 */
public class SWVerifyStatus implements Serializable {

    /** 未验证*/
    public static final int STATUS_NOT_VERIFY     = 0;

    /** 验证成功*/
    public static final int STATUS_VERIFY_SUCCESS     = 1;

    /** 验证中*/
    public static final int STATUS_VERIFY_PROGRESS      = 2;

    /** 验证失败*/
    public static final int STATUS_VERIFY_FAIL      = 3;
}
