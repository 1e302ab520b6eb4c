/*
 * select is the one place that sets both the int value and the shown text. Only a pick in the
 * dialog calls changeListener; a value set through setIntDataBind does not, so a bound update
 * never comes back as a change.
 */
package com.quanorel.seaweed.common.core.view.labelview

import android.content.Context
import android.util.AttributeSet
import androidx.databinding.InverseBindingListener
import com.quanorel.seaweed.common.R
import com.quanorel.seaweed.common.dialog.BottomDialog

/**
 * A label field whose value is a choice from the android:entries list: the chosen item's position
 * plus one, or 0 while nothing is chosen. A tap opens the list in a bottom dialog.
 */
class CommonVLabelSelectorView(context: Context, attrs: AttributeSet) : AbVLabelDataBindingView(context, attrs) {

    private val items: Array<CharSequence>

    private var value = 0

    private var changeListener: InverseBindingListener? = null

    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.AbVLabelView)
        items = typedArray.getTextArray(R.styleable.AbVLabelView_android_entries) ?: arrayOf()
        typedArray.recycle()
        // The field is not focusable, so a tap opens the list rather than a keyboard.
        mEditText!!.isFocusable = false
        mEditText!!.setOnClickListener {
            BottomDialog.Builder(context).setItems(items) { _, which ->
                select(which + 1)
                changeListener?.onChange()
            }.show()
        }
    }

    private fun select(newValue: Int) {
        value = newValue
        // Example: with three items, 2 shows the second item, while 0 or 4 is still stored but
        // shows no text.
        setValueText(items.getOrNull(newValue - 1)?.toString())
    }

    companion object {
        @JvmStatic
        fun getIntDataBind(view: CommonVLabelSelectorView): Int {
            return view.value
        }

        @JvmStatic
        fun setIntDataBind(view: CommonVLabelSelectorView, value: Int) {
            if (value != view.value) {
                view.select(value)
            }
        }

        @JvmStatic
        fun setIntDataChangeListener(view: CommonVLabelSelectorView, listener: InverseBindingListener?) {
            view.changeListener = listener
        }
    }
}
