/*
 * Collects two emergency contacts, each with a name, phone and relation, and submits them.
 * onCreate registers an event handler, sets up the views and listeners, then starts loading.
 * ContactEventHandler receives the load and submit result events and calls back into the activity
 * to fill the form, show an error state or finish. Text watchers and relation pickers write into
 * the two ContactInfo fields, then recompute whether the submit button is enabled. Submit uploads
 * both contacts, and a successful result sets RESULT_OK and closes the screen.
 */
package com.quanorel.seaweed.core.activity

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.widget.Button
import com.quanorel.android.init.identity.BaseEventHandler
import com.quanorel.seaweed.common.core.base.SWBaseActivity
import com.quanorel.seaweed.common.core.view.SWCommonVLabelTextView
import com.quanorel.seaweed.common.core.view.labelview.CommonVLabelEditView
import com.quanorel.seaweed.common.dialog.BottomDialog
import com.quanorel.seaweed.core.R
import com.quanorel.seaweed.core.ui.dialog.ConfirmDialog
import com.quanorel.seaweed.core.request.emergency.ContactInfo
import com.quanorel.seaweed.core.request.emergency.ContactListLoadedEvent
import com.quanorel.seaweed.core.request.emergency.ContactSubmitResultEvent
import com.quanorel.seaweed.core.request.emergency.EmergencyContactRepository
import com.quanorel.seaweed.core.request.emergency.RelationInfo
import com.quanorel.seaweed.core.view.StepLineView

class EmergencyContactListActivitySW: SWBaseActivity("contacts_info") {

    /**
     * Registered in onCreate and unregistered in onDestroy, so keep those two calls paired.
     */
    private val mHandler: ContactEventHandler = ContactEventHandler(this)

    /**
     * Both start empty and are replaced by the loaded entries in bindContacts. Watchers and
     * pickers read the field when they fire, so they always update whichever object is current.
     */
    private var firstContactInfo: ContactInfo = ContactInfo()
    private var secondContactInfo: ContactInfo = ContactInfo()

    /**
     * One builder serves both pickers, so each showRelationPicker call replaces its items via
     * setItems.
     */
    private val mRelationBuilder = BottomDialog.Builder(this)
    /**
     * Both lists stay null until bindContacts stores the lists from the loaded event.
     */
    var relationList1: List<RelationInfo>? = null
    var relationList2: List<RelationInfo>? = null

    //创建关系选择弹框
    private fun showRelationPicker(type: Int) {
        // TYPE_NO1 selects the first list; any other type value falls through to the second.
        val relationList = if (type == TYPE_NO1) relationList1 else relationList2
        val relations = EmergencyContactRepository.getRelationValues(relationList!!)
        // The picker uses `which` as an index into relationList, so the displayed items must keep
        // the list's order.
        mRelationBuilder.setItems(relations, DialogInterface.OnClickListener { dialog, which ->
            dialog.dismiss()
            if (type == TYPE_NO1) {
                // The contact stores the relation key, while the view shows the matching display
                // value.
                firstContactInfo.relation = relationList[which].key
                findViewById<SWCommonVLabelTextView>(R.id.cltv_relation01).setValueText(relationList[which].value)//设置选中项
            } else {
                secondContactInfo.relation = relationList[which].key
                findViewById<SWCommonVLabelTextView>(R.id.cltv_relation02).setValueText(relationList[which].value)//设置选中项
            }
            findViewById<Button>(R.id.btn_submit).isEnabled = isFormComplete()//更新按钮状态
        }).show()
    }

    /**
     * Empty means null or "" for TextUtils.isEmpty, and a relation key of 0 counts as not chosen.
     * For example, name "Li", phone "" and relation 3 for the first contact already gives false.
     */
    private fun isFormComplete(): Boolean {
        return !TextUtils.isEmpty(firstContactInfo.name) &&
                !TextUtils.isEmpty(firstContactInfo.phone) &&
                firstContactInfo.relation != 0 &&
                !TextUtils.isEmpty(secondContactInfo.name) &&
                !TextUtils.isEmpty(secondContactInfo.phone) &&
                secondContactInfo.relation != 0
    }

    /**
     * Reads list[0] and list[1], so the list needs at least two entries; any further entries are
     * ignored. The relation views show the kinship text, not the key.
     */
    private fun bindContacts(list: List<ContactInfo>, relationList1: List<RelationInfo>?,relationList2: List<RelationInfo>?) {
        setStateLayoutId(STATE_CONTENT)

        firstContactInfo = list[0]
        findViewById<CommonVLabelEditView>(R.id.clet_name01).setValueText(firstContactInfo.name)
        findViewById<CommonVLabelEditView>(R.id.cltv_phone01).setValueText(firstContactInfo.phone)
        findViewById<SWCommonVLabelTextView>(R.id.cltv_relation01).setValueText(firstContactInfo.kinship)

        secondContactInfo = list[1]
        findViewById<CommonVLabelEditView>(R.id.clet_name02).setValueText(secondContactInfo.name)
        findViewById<CommonVLabelEditView>(R.id.cltv_phone02).setValueText(secondContactInfo.phone)
        findViewById<SWCommonVLabelTextView>(R.id.cltv_relation02).setValueText(secondContactInfo.kinship)

        // `this.` is needed because the parameters shadow the properties of the same names.
        this.relationList1 = relationList1
        this.relationList2 = relationList2

    }

    /**
     * A single factory builds the watchers for both name fields, and the type argument decides
     * which contact gets written.
     */
    private fun createNameWatcher(type: Int): TextWatcher {
        return object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (s != null) {
                    // Trimming turns an input of only spaces into "", which isFormComplete treats
                    // as missing.
                    val name = s.toString().trim()
                    if (type == TYPE_NO1) {
                        firstContactInfo.name = name
                    } else if (type == TYPE_NO2) {
                        secondContactInfo.name = name
                    }
                    findViewById<Button>(R.id.btn_submit).isEnabled = isFormComplete() //更新按钮状态
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        }
    }

    private fun setupViews() {
        findViewById<StepLineView>(R.id.step_view).setStep(2)
        // Sets a cancel label with a null listener.
        mRelationBuilder.setBottomLabelRes(R.string.common_cancel, null)
        findViewById<SWCommonVLabelTextView>(R.id.cltv_relation01).setLabelText(R.string.str_contact_relation)
        findViewById<SWCommonVLabelTextView>(R.id.cltv_relation01).setValueHint(R.string.common_hint_select)
        findViewById<SWCommonVLabelTextView>(R.id.cltv_relation02).setLabelText(R.string.str_contact_relation)
        findViewById<SWCommonVLabelTextView>(R.id.cltv_relation02).setValueHint(R.string.common_hint_select)
    }

    /**
     * The loading state stays until onContactListLoaded switches to the content or error state.
     */
    private fun loadContacts() {
        setStateLayoutId(STATE_LOADING)
        EmergencyContactRepository.startLoadContacts()
    }

    private fun bindListeners() {
        // The safe call means no watcher is attached if getEditTextView returns null.
        findViewById<CommonVLabelEditView>(R.id.clet_name01).getEditTextView()?.addTextChangedListener(createNameWatcher(TYPE_NO1))
        findViewById<CommonVLabelEditView>(R.id.clet_name02).getEditTextView()?.addTextChangedListener(createNameWatcher(TYPE_NO2))
        findViewById<SWCommonVLabelTextView>(R.id.cltv_relation01).setOnClickListener { showRelationPicker(TYPE_NO1) }
        findViewById<SWCommonVLabelTextView>(R.id.cltv_relation02).setOnClickListener { showRelationPicker(TYPE_NO2) }
        // The phone watchers follow the same pattern as createNameWatcher, but are written inline
        // for each contact.
        findViewById<CommonVLabelEditView>(R.id.cltv_phone01).getEditTextView()?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (s != null) {
                    firstContactInfo.phone = s.toString().trim()
                    findViewById<Button>(R.id.btn_submit).isEnabled = isFormComplete() //更新按钮状态
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        findViewById<CommonVLabelEditView>(R.id.cltv_phone02).getEditTextView()?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (s != null) {
                    secondContactInfo.phone = s.toString().trim()
                    findViewById<Button>(R.id.btn_submit).isEnabled = isFormComplete() //更新按钮状态
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        // Sends the two current objects in the order first, second. The loading dialog shown here
        // is dismissed in onContactSubmitted.
        findViewById<Button>(R.id.btn_submit).setOnClickListener {
            logPageEvent("contacts_info_submit")
            showLoadingCancelable(false)
            EmergencyContactRepository.uploadContacts(listOf(firstContactInfo,secondContactInfo))
        }

    }

    /**
     * Runs the same loading path as onCreate, which puts the screen back into the loading state.
     */
    override fun onRetry() {
        loadContacts()
    }

    override fun onBackPressed() {
        // Leaving needs confirmation only in STATE_CONTENT, which bindContacts sets once contacts
        // are shown.
        if (stateLayoutType == STATE_CONTENT) {
            // The dialog's callback invokes the normal back behaviour.
            ConfirmDialog(this, 2) { super.onBackPressed() }.show()
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.title_contact_list)
        setContentView(R.layout.activity_contact_list)
        logEvent("open")
        // Registration happens before loadContacts, so the handler is in place when the load
        // result arrives.
        mHandler.register()
        setupViews()
        bindListeners()
        loadContacts()
    }

    override fun onDestroy() {
        super.onDestroy()
        mHandler.unregister()
    }

    /**
     * A nested class, not an inner one, so it reaches the activity through the explicit
     * constructor property.
     */
    class ContactEventHandler(val activity: EmergencyContactListActivitySW) : BaseEventHandler() {

        fun onContactListLoaded(event: ContactListLoadedEvent) {
            // A code of 0 means success; any other code shows the error state together with the
            // event's message.
            if (event.code == 0) {
                activity.bindContacts(event.contactList,event.relationList1,event.relationList2)
            } else {
                activity.setStateLayoutId(STATE_ERROR) //请求失败
                activity.showSnackbarText(event.message)
            }
        }

        fun onContactSubmitted(event: ContactSubmitResultEvent) {
            // The dialog is dismissed before branching, so both success and failure clear the
            // loading dialog.
            activity.dismissLoadingDialog()
            if (event.code == 0) {
                activity.logEvent("success")
                activity.setResult(Activity.RESULT_OK)
                activity.finish()
            } else {
                activity.showSnackbarText(event.message)
            }
        }
    }

    companion object {

        /**
         * These values are only compared for equality, to tell the first contact from the second.
         */
        const val TYPE_NO1 = 1001
        const val TYPE_NO2 = 1002


        /**
         * The intent carries no extras; the activity loads its own data.
         */
        fun createIntent(context: Context): Intent {
            return Intent(context, EmergencyContactListActivitySW::class.java)
        }
    }
}
