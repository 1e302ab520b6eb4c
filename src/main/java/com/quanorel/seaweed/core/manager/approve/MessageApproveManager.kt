/*
 * Builds the verification checklist from the user's stored verify status and picks the next screen
 * to open. steps fixes the order and pairs each title with its verify item and screen.
 * getApproveItems and getNextStepIntent read the status live from UserManager. getCurStep and
 * isAllApproved only read a list that was already built, so they reflect the status at the time it
 * was built.
 */
package com.quanorel.seaweed.core.manager.approve

import android.content.Context
import android.content.Intent
import com.quanorel.seaweed.common.core.constant.SWVerifyStatus
import com.quanorel.seaweed.common.user.data.kv.SWVerifyItem
import com.quanorel.seaweed.common.user.manager.UserManager
import com.quanorel.seaweed.core.R
import com.quanorel.seaweed.core.activity.BankCardActivitySW
import com.quanorel.seaweed.core.activity.EmergencyContactListActivitySW
import com.quanorel.seaweed.core.activity.IDCardActivitySW
import com.quanorel.seaweed.core.activity.SWFaceIDActivity
import com.quanorel.seaweed.core.activity.SWMessageApproveItem
import com.quanorel.seaweed.core.activity.UserInfoActivitySW

/**
 * The verification steps in their order, each done when its verify item is 1. A step opens only
 * when every step before it is done.
 */
object MessageApproveManager {
    private val steps = listOf(
        Triple(R.string.label_auth_user_info, SWVerifyItem.PERSON_INFO, UserInfoActivitySW::class.java),
        Triple(R.string.label_auth_contact, SWVerifyItem.CONTACT, EmergencyContactListActivitySW::class.java),
        Triple(R.string.label_auth_idcard, SWVerifyItem.ID_CARD, IDCardActivitySW::class.java),
        Triple(R.string.label_auth_live_body, SWVerifyItem.LIVING_BODY, SWFaceIDActivity::class.java),
        Triple(R.string.label_auth_bankcard, SWVerifyItem.BANK_CARD, BankCardActivitySW::class.java)
    )

    /**
     * Any other status counts as not done.
     */
    private fun isDone(item: SWVerifyItem) = UserManager.getInstance().getVerifyValue(item) == SWVerifyStatus.STATUS_VERIFY_SUCCESS

    fun getApproveItems(): MutableList<SWMessageApproveItem> {
        val done = steps.map { isDone(it.second) }
        // Example: done = [true, true, false, true, false] gives curStep 2; all true gives 5.
        val curStep = done.indexOf(false).let { if (it < 0) done.size else it }
        // The third argument is true up to and including curStep. With curStep 2 the first three
        // rows open and the last two stay closed, even though step 3 is done.
        return steps.indices.map { SWMessageApproveItem(steps[it].first, done[it], it <= curStep) }.toMutableList()
    }

    /** The index of the first step not done, or the count of steps when all are done. */
    fun getCurStep(list: List<SWMessageApproveItem>): Int {
        val index = list.indexOfFirst { !it.status }
        return if (index < 0) list.size else index
    }

    fun isAllApproved(list: List<SWMessageApproveItem>): Boolean = list.all { it.status }

    /** The screen of the first step not done, or null when all are done. */
    fun getNextStepIntent(context: Context): Intent? {
        val step = steps.firstOrNull { !isDone(it.second) } ?: return null
        return Intent(context, step.third)
    }
}
