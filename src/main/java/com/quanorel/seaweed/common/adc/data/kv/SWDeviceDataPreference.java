package com.quanorel.seaweed.common.adc.data.kv;

import com.quanorel.android.init.annotation.Options;

/**
 * 设备数据上传相关的数据持久化参数
 */
@Options.TypeMode(mode = 1)
public enum SWDeviceDataPreference implements Options {
    /**
     * 上次上传位置的时间
     */
    @Options.FieldValue(longValue = 0, type = long.class)
    LAST_UPLOAD_LOCATION_TIME,
}
