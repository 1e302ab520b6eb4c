/*
 * Switches between the loan and mine pages by visibility, and reloads the loan data every time the
 * loan tab is shown. onResume either shows the current tab again, which requests the loan home and
 * the loan status, or opens the login screen. The replies arrive as events to MainEventHandler,
 * which fills the amount range and status text and builds the repay section. While it lives, the
 * activity is registered with MainTabController as the tab host, so other code can read or set the
 * tab.
 */
package com.quanorel.seaweed.core.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quanorel.android.init.identity.BaseEventHandler
import com.quanorel.seaweed.common.core.base.SWBaseActivity
import com.quanorel.seaweed.common.event.SessionChangedEvent
import com.quanorel.seaweed.common.event.SilentLogoutEvent
import com.quanorel.seaweed.common.login.SessionManager
import com.quanorel.seaweed.common.main.controller.HomeController
import com.quanorel.seaweed.common.main.controller.MainTabController
import com.quanorel.seaweed.common.main.enums.SWMainTab
import com.quanorel.seaweed.common.result.home.LoanHomeResponse
import com.quanorel.seaweed.common.tab.MainTabHost
import com.quanorel.seaweed.common.util.MoneyFormat
import com.quanorel.seaweed.core.R
import com.quanorel.seaweed.core.request.loan.LoanRequestApi
import com.quanorel.seaweed.core.request.loan.LoanStatus
import com.quanorel.seaweed.core.request.repay.RepayMethodInfo

/**
 * The launcher: the loan tab shows the loan home that HomeController loads and the loan status,
 * with the repay methods and the repay and extend buttons while a loan runs; the mine tab holds
 * the entries of the loan records and the settings. With no one logged in, or once the session
 * ends, it opens the login screen.
 */
class MainActivitySW : SWBaseActivity("main"), MainTabHost {

    /**
     * Kept across resumes, so returning to the app shows the same tab; it starts on the loan tab.
     */
    private var tab = SWMainTab.TAB_LOAN
    private val handler = MainEventHandler(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        findViewById<View>(R.id.tab_loan).setOnClickListener { setTab(SWMainTab.TAB_LOAN) }
        findViewById<View>(R.id.tab_mine).setOnClickListener { setTab(SWMainTab.TAB_MINE) }
        findViewById<View>(R.id.mine_loan_record).setOnClickListener {
            startActivity(Intent(this, LoanRecordActivitySW::class.java))
        }
        findViewById<View>(R.id.mine_settings).setOnClickListener {
            startActivity(Intent(this, SettingsActivitySW::class.java))
        }
        handler.register()
        // Set here and cleared in onDestroy, so the controller does not keep a destroyed activity.
        MainTabController.getInstance().setTabHost(this)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return. Each visit refetches the loan data, and backing out of login
        // without logging in resumes this screen and opens login again.
        if (SessionManager.getInstance().isLoggedIn()) setTab(tab) else openLogin()
    }

    fun openLogin() = startActivity(Intent(this, LoginActivitySW::class.java))

    override fun onDestroy() {
        super.onDestroy()
        handler.unregister()
        MainTabController.getInstance().setTabHost(null)
    }

    override fun setTab(swMainTab: SWMainTab) {
        tab = swMainTab
        // Both pages stay in the layout; only their visibility changes.
        findViewById<View>(R.id.page_loan).visibility = if (tab == SWMainTab.TAB_LOAN) View.VISIBLE else View.GONE
        findViewById<View>(R.id.page_mine).visibility = if (tab == SWMainTab.TAB_MINE) View.VISIBLE else View.GONE
        if (tab == SWMainTab.TAB_LOAN) {
            // Both requests go out on every switch to the loan tab, and their replies come back
            // through MainEventHandler.
            HomeController.loadLoanHome()
            LoanRequestApi.requestLoanStatus()
        }
    }

    /** The repay methods and buttons of a running loan; hidden for null. */
    private fun showRepay(status: LoanStatus?) {
        // A non-null status rebuilds the methods and adapter, so any earlier pick is reset to
        // method 1.
        findViewById<View>(R.id.loan_repay).visibility = if (status != null) View.VISIBLE else View.GONE
        status ?: return
        // Method 1 starts checked, and the click listener keeps exactly one checked, so first {
        // it.checked } in the buttons always finds a method.
        val methods = mutableListOf(RepayMethodInfo(1, true), RepayMethodInfo(2))
        val adapter = RepayMethodAdapter(methods)
        adapter.setOnItemClickListener { _, _, position ->
            methods.forEachIndexed { index, method -> method.checked = index == position }
            adapter.notifyDataSetChanged()
        }
        findViewById<RecyclerView>(R.id.rv_repay_method).let {
            it.layoutManager = LinearLayoutManager(this)
            it.adapter = adapter
        }
        findViewById<View>(R.id.btn_repay).setOnClickListener {
            startActivity(TransferAccountDetailActivitySW.createIntent(this, methods.first { it.checked }, 1))
        }
        findViewById<View>(R.id.btn_extend).setOnClickListener {
            // Passes the status's rolloverTotalNum and rolloverMaxNum along with the checked
            // method.
            startActivity(DeferPayBillDetailActivitySW.createIntent(this, methods.first { it.checked },
                SWRolloverInfo(status.rolloverTotalNum, status.rolloverMaxNum)))
        }
    }

    override fun getTab(): SWMainTab = tab

    class MainEventHandler(val activity: MainActivitySW) : BaseEventHandler() {
        fun onLoanHome(response: LoanHomeResponse) {
            val home = response.data
            // A code of 0 with null data falls back to the message text, the same as a failed
            // reply.
            activity.findViewById<TextView>(R.id.tv_loan_amount).text = if (response.code == 0 && home != null) {
                "Rp ${MoneyFormat.formatAmount(home.loanAmountMin)} - ${MoneyFormat.formatAmount(home.loanAmountMax)}"
            } else {
                response.message
            }
        }

        fun onLoanStatus(status: LoanStatus) {
            activity.findViewById<TextView>(R.id.tv_loan_status).text =
                if (status.code == 0) status.statusDes else status.message
            // Only a successful reply with status 2 shows the repay section; any other status, or
            // an error, hides it.
            activity.showRepay(if (status.code == 0 && status.status == 2) status else null)
        }

        /**
         * A silent logout and a session change both send the user to login, whichever tab is
         * shown.
         */
        fun onSilentLogout(event: SilentLogoutEvent) = activity.openLogin()

        fun onSessionChanged(event: SessionChangedEvent) = activity.openLogin()
    }
}
