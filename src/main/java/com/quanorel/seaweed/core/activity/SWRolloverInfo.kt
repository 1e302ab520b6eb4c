package com.quanorel.seaweed.core.activity

import java.io.Serializable

/**
 * How often the running loan was extended, and how often it may be (10000 or more: unlimited).
 */
class SWRolloverInfo(var rolloverTotalNum: Int = 0, var rolloverMaxNum: Int = 0) : Serializable
