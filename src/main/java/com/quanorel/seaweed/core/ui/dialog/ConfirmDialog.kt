/*
 * Picks its message from confirm_dialog_messages at index type - 1, so type 1 takes the first
 * entry. A type below 1 or past the array's end throws while the dialog is built.
 */
package com.quanorel.seaweed.core.ui.dialog

import android.content.Context
import androidx.appcompat.app.AlertDialog
import com.quanorel.seaweed.core.R

/**
 * Asks before leaving an unfinished verification form: type 1 is the personal information, type 2
 * the emergency contacts. "Back" runs onConfirm, "Continue filling" stays.
 */
class ConfirmDialog(context: Context, type: Int, onConfirm: () -> Unit) {
    private val dialog = AlertDialog.Builder(context)
        .setMessage(context.resources.getStringArray(R.array.confirm_dialog_messages)[type - 1])
        .setNegativeButton(R.string.confirm_dialog_leave) { _, _ -> onConfirm() }
        .setPositiveButton(R.string.confirm_dialog_stay, null)
        .create()

    fun show() = dialog.show()
}
