package com.quanorel.seaweed.core.activity

/**
 * One entry of the Settings list; the text shown is the string of titleRes, resolved by the
 * list's view, so it reads in the page's language.
 */
class SWSettingItem(val titleRes: Int, val showArrow: Boolean)
