package com.quanorel.seaweed.core.activity

/**
 * The screens' name of a repay method: one class with RepayMethodAdapter's RepayMethodInfo.
 */
typealias SWRepayMethod = com.quanorel.seaweed.core.request.repay.RepayMethodInfo
