/*
 * Stand-in for the Kotlin Android Extensions accessors of layout activity_bankcard (the plugin
 * was removed from Kotlin): one property per view id that BankCardActivitySW uses.
 */
package kotlinx.android.synthetic.main.activity_bankcard

import android.app.Activity
import android.widget.Button
import com.quanorel.seaweed.common.core.view.SWCommonVLabelTextView
import com.quanorel.seaweed.common.core.view.labelview.CommonVLabelEditView
import com.quanorel.seaweed.core.R

/**
 * Unlike the plugin, which caches each view, every access here calls findViewById again.
 */
val Activity.cltv_owner: SWCommonVLabelTextView get() = findViewById(R.id.cltv_owner)
val Activity.cltv_bank_name: SWCommonVLabelTextView get() = findViewById(R.id.cltv_bank_name)
val Activity.clet_bankno: CommonVLabelEditView get() = findViewById(R.id.clet_bankno)
val Activity.btn_submit: Button get() = findViewById(R.id.btn_submit)
