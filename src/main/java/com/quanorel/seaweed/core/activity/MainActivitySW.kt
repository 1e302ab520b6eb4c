package com.quanorel.seaweed.core.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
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

/**
 * The launcher: the loan tab shows the loan home that HomeController loads, the mine tab holds
 * the entries of the loan records and the settings. With no one logged in, or once the session
 * ends, it opens the login screen.
 */
class MainActivitySW : SWBaseActivity("main"), MainTabHost {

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
        MainTabController.getInstance().setTabHost(this)
    }

    override fun onResume() {
        super.onResume()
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
        findViewById<View>(R.id.page_loan).visibility = if (tab == SWMainTab.TAB_LOAN) View.VISIBLE else View.GONE
        findViewById<View>(R.id.page_mine).visibility = if (tab == SWMainTab.TAB_MINE) View.VISIBLE else View.GONE
        if (tab == SWMainTab.TAB_LOAN) {
            HomeController.loadLoanHome()
        }
    }

    override fun getTab(): SWMainTab = tab

    class MainEventHandler(val activity: MainActivitySW) : BaseEventHandler() {
        fun onLoanHome(response: LoanHomeResponse) {
            val home = response.data
            activity.findViewById<TextView>(R.id.tv_loan_amount).text = if (response.code == 0 && home != null) {
                "Rp ${MoneyFormat.formatAmount(home.loanAmountMin)} - ${MoneyFormat.formatAmount(home.loanAmountMax)}"
            } else {
                response.message
            }
        }

        fun onSilentLogout(event: SilentLogoutEvent) = activity.openLogin()

        fun onSessionChanged(event: SessionChangedEvent) = activity.openLogin()
    }
}
