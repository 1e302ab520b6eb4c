package com.quanorel.seaweed.core.activity

/**
 * One step of a repay guide group, numbered from 1 within its group.
 */
class SWRepayGuideInfo(val index: Int, val content: String)
