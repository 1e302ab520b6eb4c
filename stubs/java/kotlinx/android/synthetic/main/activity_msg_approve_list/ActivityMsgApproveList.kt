/*
 * Stand-in for Kotlin Android Extensions (removed from Kotlin): the synthetic accessors of the
 * views of layout activity_msg_approve_list that its screen uses.
 */
package kotlinx.android.synthetic.main.activity_msg_approve_list

import android.app.Activity
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import com.quanorel.seaweed.core.R

/**
 * Each access calls findViewById again; the plugin cached views.
 */
val Activity.rv_list: RecyclerView get() = findViewById(R.id.rv_list)
val Activity.btn_apply_now: Button get() = findViewById(R.id.btn_apply_now)
