/*
 * Lists the extension records. onCreate registers the event handler and then requests the list.
 * loadRecords shows the loading state and asks DeferPayRepository for the records. The handler's
 * onRecordList picks the error, empty or content state from the reply. onRetry repeats the same
 * request.
 */
package com.quanorel.seaweed.core.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quanorel.android.init.identity.BaseEventHandler
import com.quanorel.seaweed.common.core.base.SWBaseActivity
import com.quanorel.seaweed.core.R
import com.quanorel.seaweed.core.request.repay.DeferPayRecordList
import com.quanorel.seaweed.core.request.repay.DeferPayRepository

/**
 * The extensions applied for on the running loan.
 */
class DeferPayRecordListActivitySW : SWBaseActivity("extend_record") {

    private val recordAdapter = DeferPayRecordAdapter()
    private val handler = RecordListEventHandler(this)

    companion object {
        fun createIntent(context: Context): Intent {
            return Intent(context, DeferPayRecordListActivitySW::class.java)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered before the first request, so its reply has a listener.
        handler.register()
        setContentView(R.layout.activity_defer_pay_record_list)
        setToolbarTitle(resources.getString(R.string.title_defer_pay_record))
        findViewById<RecyclerView>(R.id.rv_defer_pay_record).apply {
            layoutManager = LinearLayoutManager(this@DeferPayRecordListActivitySW)
            adapter = recordAdapter
        }
        loadRecords()
    }

    private fun loadRecords() {
        setStateLayoutId(STATE_LOADING)
        DeferPayRepository.requestRecordList()
    }

    override fun onRetry() {
        loadRecords()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistered here, so the handler, which holds this activity, stops receiving record
        // events once the activity is destroyed.
        handler.unregister()
    }

    private class RecordListEventHandler(private val activity: DeferPayRecordListActivitySW) :
        BaseEventHandler() {
        fun onRecordList(event: DeferPayRecordList) {
            val list = event.list
            // A failed reply takes the error state even when it carries a list; e.g. code 3 with
            // two records shows the error and the snackbar.
            if (event.code != 0) {
                activity.setStateLayoutId(STATE_ERROR)
                activity.showSnackbarText(event.message)
            } else if (list.isNullOrEmpty()) {
                activity.setStateLayoutId(STATE_EMPTY)
            } else {
                activity.setStateLayoutId(STATE_CONTENT)
                // setList replaces the rows, so a retry does not append to earlier ones.
                activity.recordAdapter.setList(list)
            }
        }
    }
}
