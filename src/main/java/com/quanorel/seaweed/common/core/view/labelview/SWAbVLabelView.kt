/*
 * Base class for a labelled text field: a TextInputLayout wrapping a TextInputEditText. Both
 * constructors call initView, which inflates the shared layout, finds the two widgets and applies
 * the hint and right-drawable attributes. Several methods dereference mLayout or mEditText with
 * !!, so they assume that setup has already run. Error, helper and hint text go to the layout,
 * while value and input type go to the edit text.
 */
package com.quanorel.seaweed.common.core.view.labelview

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.FrameLayout
import androidx.annotation.StringRes
import com.quanorel.seaweed.common.R
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

abstract class SWAbVLabelView : FrameLayout {

    constructor(context: Context) : super(context) {
        initView(context, null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView(context, attrs)
    }


    /**
     * Holds what inflate returns with attachToRoot true, which is this view itself rather than the
     * inflated child.
     */
    var parent: View? = null

    var mLayout: TextInputLayout? = null

    var mEditText: TextInputEditText? = null


    open fun initView(context: Context, attrs: AttributeSet?) {
        parent = LayoutInflater.from(context)
            .inflate(R.layout.view_common_v_label_selector, this, true)
        mLayout = parent?.findViewById(R.id.common_v_layout)
        mEditText = parent?.findViewById(R.id.common_v_label_text_value)
        // Sets the keyboard action to Done on every field built from this class.
        mEditText!!.imeOptions = EditorInfo.IME_ACTION_DONE
        if (attrs != null) {
            val typedArray =
                context.obtainStyledAttributes(attrs, R.styleable.AbVLabelView)
            val hint = typedArray.getString(R.styleable.AbVLabelView_hint)
            val drawable = typedArray.getDrawable(R.styleable.AbVLabelView_rightDrawable)
            // Hint and drawable are skipped in the layout editor preview.
            if (!isInEditMode) {
                if (!TextUtils.isEmpty(hint)) {
                    mLayout!!.hint = hint
                }

                if (drawable != null) {
                    mEditText!!.setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        null,
                        drawable,
                        null
                    )
                }
            }

            typedArray.recycle()
        }
    }


    fun clearDrawables() {
        mEditText?.setCompoundDrawables(null, null, null, null)
    }

    fun showErrorRes(res: Int): View {
        mLayout!!.error = context.getString(res)
        return this
    }

    fun showErrorMessage(msg: String): View {
        mLayout!!.error = msg
        return this
    }

    fun setInputType(type: Int) {
        mEditText?.inputType = type
    }

    fun setLabelText(@StringRes resId: Int) {
        mLayout!!.hint = context.getString(resId)
    }

    fun setTip(res: Int) {
        mLayout!!.helperText = context.getString(res)
    }

    fun setValueText(value: String?) {
        mEditText!!.setText(value)
    }

    var valueText: String
        get() = mEditText!!.text!!.toString()
        /**
         * The setter gets the JVM name putValueText so it does not collide with the setValueText
         * method, which it delegates to.
         */
        @JvmName("putValueText") set(value) = setValueText(value)


    private var viewCache: HashMap<Int, View>? = null
    /**
     * Calls findViewById only for ids that are not yet in the cache, then stores the result for
     * reuse.
     */
    open fun findCachedView(id: Int): View? {

        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache?.get(id)
        if (view == null) {
            view = findViewById(id)
            viewCache?.put(id, view)
        }
        return view
    }

    /**
     * After the cache is emptied, the next findCachedView call searches the hierarchy again.
     */
    open fun clearCache() {
        viewCache?.clear()
    }

}
