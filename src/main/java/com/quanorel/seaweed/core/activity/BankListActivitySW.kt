/*
 * Shows a list of banks the user can pick from and returns the chosen bank to the screen that
 * opened it. onCreate registers BankEventHandler before loadBankList asks BankCardManager for the
 * list. The handler's onBankEvent then either fills the list or switches to the error state, and
 * onRetry sends the request again. Tapping a row sets RESULT_OK with the chosen item under
 * EXTRA_BANK_INFO and finishes.
 */
package com.quanorel.seaweed.core.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.quanorel.android.init.identity.BaseEventHandler
import com.quanorel.seaweed.common.core.base.SWBaseActivity
import com.quanorel.seaweed.core.R
import com.quanorel.seaweed.core.request.bankcard.BankCardManager
import com.quanorel.seaweed.core.request.bankcard.BankListEvent
import com.quanorel.seaweed.core.request.bankcard.SWBankInfo

class BankListActivitySW : SWBaseActivity("bank_list") {

    companion object {

        const val EXTRA_BANK_INFO = "extra_bank_info"

        /**
         * Only builds the intent; the caller has to start it for a result to receive the selected
         * bank.
         */
        fun createIntent(context: Context): Intent {
            return Intent(context, BankListActivitySW::class.java)
        }
    }

    /**
     * Keeps a reference to this activity, so it is registered in onCreate and unregistered in
     * onDestroy.
     */
    private val handler = BankEventHandler(this)

    // Show the loading state and request the bank list; the result arrives through BankEventHandler
    private fun loadBankList() {
        setStateLayoutId(STATE_LOADING)
        BankCardManager.requestBankList()
    }

    private fun showBankList(bankInfoList: List<SWBankInfo>) {
        if (bankInfoList.isNotEmpty()) {

            setStateLayoutId(STATE_CONTENT)

            // A new adapter is built on every successful load, including after a retry, and
            // replaces the RecyclerView's previous adapter.
            val adapter = BankListAdapter(bankInfoList)
            findViewById<RecyclerView>(R.id.rv_bank_list).let {
                it.layoutManager = LinearLayoutManager(this)
                it.adapter = adapter
            }
            adapter.setOnItemClickListener(object : OnItemClickListener {
                override fun onItemClick(quickAdapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                    logEventArgs("bank_select")
                    // 选中的结果返回上个页面展示
                    setResult(Activity.RESULT_OK, intent.putExtra(EXTRA_BANK_INFO, adapter.getItem(position)))
                    finish()
                }
            })
        } else {
            setStateLayoutId(STATE_EMPTY)
        }
    }

    override fun onRetry() {
        loadBankList()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bank_list)
        setTitle(R.string.title_select_ban)
        // Registered before the request is sent, so the handler is already listening when the bank
        // list event is posted.
        handler.register()

        loadBankList()
    }

    override fun onDestroy() {
        super.onDestroy()
        handler.unregister()
    }

    class BankEventHandler(val activity: BankListActivitySW) : BaseEventHandler() {
        fun onBankEvent(event: BankListEvent) {
            // Only code 0 counts as success; a successful but empty list shows STATE_EMPTY, while
            // any other code shows STATE_ERROR.
            if (event.code() == 0) activity.showBankList(event.bankList())
            else activity.setStateLayoutId(STATE_ERROR)
        }
    }
}
