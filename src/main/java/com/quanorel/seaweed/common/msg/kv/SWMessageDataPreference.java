package com.quanorel.seaweed.common.msg.kv;

import com.quanorel.android.init.annotation.Options;

/**
 * desc : 消息模块相关的数据持久化参数
 *
 */
@Options.TypeMode(mode = 1)
public enum SWMessageDataPreference implements Options {
    /**
     * 上次上传token的时间
     */
    @Options.FieldValue(longValue = 0, type = long.class)
    LAST_UPLOAD_TOKEN_TIME,

}
