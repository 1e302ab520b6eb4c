/*
 * Stand-in for the Kotlin Android Extensions accessors of layout activity_settings (the plugin
 * is gone from Kotlin): one property per view id that SettingsActivitySW uses.
 */
package kotlinx.android.synthetic.main.activity_settings

import android.app.Activity
import androidx.recyclerview.widget.RecyclerView
import com.quanorel.seaweed.R

/**
 * No view cache, unlike the plugin.
 */
val Activity.rv_setting_view: RecyclerView get() = findViewById(R.id.rv_setting_view)
