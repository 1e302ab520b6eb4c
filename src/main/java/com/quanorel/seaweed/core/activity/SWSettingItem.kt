package com.quanorel.seaweed.core.activity

import com.quanorel.android.init.Init

/**
 * One entry of the Settings list; the text shown is the string of titleRes.
 */
class SWSettingItem(val titleRes: Int, val showArrow: Boolean) {
    val name: String
        get() = Init.getApplication().getString(titleRes)
}
