/*
 * A tap clears earlier picks, registers the inner handler and asks UserManager for the top-level
 * list. Each reply opens a BottomDialog, and each choice either requests the next level by that
 * area's adCode or, at the fourth pick, ends the chain. finishPick is the single exit: it
 * unregisters the handler and writes the picks into the bound address, which the static binding
 * adapters read and set.
 */
package com.quanorel.seaweed.core.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import androidx.databinding.InverseBindingListener
import com.quanorel.android.init.identity.BaseEventHandler
import com.quanorel.seaweed.common.core.view.labelview.SWAbVLabelView
import com.quanorel.seaweed.common.dialog.BottomDialog
import com.quanorel.seaweed.common.user.manager.UserManager
import com.quanorel.seaweed.common.user.request.UserInfo
import com.quanorel.seaweed.common.user.response.AreaListResponse
import com.quanorel.seaweed.core.R

/**
 * A label field bound to a UserInfo.Address: a tap picks the province, city, district and village
 * one list after the other from the server's area list, keeping the detail address.
 */
open class AddressSelectorView(context: Context, attrs: AttributeSet) : SWAbVLabelView(context, attrs) {
    private val picked = ArrayList<String>()
    private val areaHandler = AreaHandler()
    private var address: UserInfo.Address? = null
    private var listener: InverseBindingListener? = null

    init {
        // Not focusable, so the field only reacts to the click and cannot be typed into.
        mEditText!!.isFocusable = false
        mEditText!!.setOnClickListener {
            picked.clear()
            // Registered before the request so the reply reaches onAreaList; every exit path
            // unregisters it again.
            areaHandler.register()
            UserManager.getInstance().requestAreaList("")
        }
    }

    private fun finishPick() {
        areaHandler.unregister()
        if (picked.isEmpty()) {
            return
        }
        // When an address is bound, that object is changed in place, so its other fields stay as
        // they were.
        val result = address ?: UserInfo.Address()
        result.province = picked[0]
        result.city = picked.getOrNull(1)
        // Fewer than four picks leave the lower levels null: an empty list after two picks sets
        // province and city and clears district and village.
        result.district = picked.getOrNull(2)
        result.village = picked.getOrNull(3)
        setAddressDataBind(this, result)
        // Tells two-way binding the value changed, so it reads it back through getAddressDataBind.
        listener?.onChange()
    }

    inner class AreaHandler : BaseEventHandler() {
        fun onAreaList(response: AreaListResponse) {
            val areas = response.areaList
            if (response.code != 0 || areas.isNullOrEmpty()) {
                finishPick()
                return
            }
            val names = Array<CharSequence>(areas.size) { areas[it].name }
            BottomDialog.Builder(context)
                .setItems(names) { _, which ->
                    picked.add(areas[which].name)
                    if (picked.size == LEVELS) {
                        finishPick()
                    } else {
                        UserManager.getInstance().requestAreaList(areas[which].adCode)
                    }
                }
                .setBottomLabelRes(R.string.common_cancel) { _, _ -> unregister() }
                .setOnCancelListener { unregister() }
                .show()
        }
    }

    companion object {
        private const val LEVELS = 4

        @JvmStatic
        fun getAddressDataBind(view: AddressSelectorView): UserInfo.Address? = view.address

        @JvmStatic
        fun setAddressDataBind(view: AddressSelectorView, address: UserInfo.Address?) {
            view.address = address
            view.setValueText(listOfNotNull(address?.province, address?.city, address?.district, address?.village)
                .filter { !TextUtils.isEmpty(it) }.joinToString(", "))
        }

        @JvmStatic
        fun setAddressChangeListener(view: AddressSelectorView, listener: InverseBindingListener?) {
            view.listener = listener
        }
    }
}
