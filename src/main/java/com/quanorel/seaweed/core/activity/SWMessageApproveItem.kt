package com.quanorel.seaweed.core.activity

/** One row of the verification steps list: its title, whether it is done, whether it opens. */
class SWMessageApproveItem(val nameId: Int, val status: Boolean, val clickable: Boolean)
