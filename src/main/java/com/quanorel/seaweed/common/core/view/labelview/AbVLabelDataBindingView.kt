/*
 * Supplies the getter, setter and change hook that two-way binding of the field's text needs. An
 * edit in mEditText calls the InverseBindingListener, which reads the text back through
 * getStrDataBind. The companion functions are @JvmStatic so generated Java binding code can call
 * them as static methods.
 */
package com.quanorel.seaweed.common.core.view.labelview

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.widget.EditText
import androidx.databinding.InverseBindingListener

/**
 * A label field whose text takes part in two-way data binding.
 */
open class AbVLabelDataBindingView(context: Context, attrs: AttributeSet) : SWAbVLabelView(context, attrs) {

    interface TextChangeListener {
        fun afterTextChanged(text: Editable)
    }

    fun getEditTextView(): EditText? {
        return mEditText
    }

    /**
     * Each call adds another TextWatcher and none is ever removed, so two calls make every edit
     * notify both listeners.
     */
    fun setTextChangeListener(listener: TextChangeListener) {
        mEditText!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable) {
                listener.afterTextChanged(s)
            }
        })
    }

    companion object {
        @JvmStatic
        fun getStrDataBind(view: AbVLabelDataBindingView): String {
            return view.valueText
        }

        /**
         * Skips text that the field already shows, so a bound change does not come back as an edit.
         */
        @JvmStatic
        fun setStrDataBind(view: AbVLabelDataBindingView, value: String?) {
            // Null compares as empty, so setting null on an empty field does nothing.
            if ((value ?: "") != view.valueText) {
                view.setValueText(value)
            }
        }

        @JvmStatic
        fun setStrDataChangeListener(view: AbVLabelDataBindingView, listener: InverseBindingListener?) {
            // A null listener still installs a watcher, and that watcher then does nothing.
            view.setTextChangeListener(object : TextChangeListener {
                override fun afterTextChanged(text: Editable) {
                    listener?.onChange()
                }
            })
        }
    }
}
