/*
 * Edit-text variant of the labelled field view. It clears compound drawables after the base setup
 * and applies the inputType attribute from XML, falling back to plain text. It also keeps its own
 * id-to-view cache behind findCachedView.
 */
package com.quanorel.seaweed.common.core.view.labelview

import android.content.Context
import android.text.InputType
import android.util.AttributeSet
import android.view.View
import com.quanorel.seaweed.common.R

class CommonVLabelEditView(context: Context, attrs: AttributeSet) :
    AbVLabelDataBindingView(context, attrs) {

    override fun initView(context: Context, attrs: AttributeSet?) {
        super.initView(context, attrs)
        // This runs after super.initView, so any compound drawables attached during that setup are
        // removed.
        clearDrawables()
        if (attrs != null) {
            val typedArray =
                context.obtainStyledAttributes(attrs, R.styleable.AbVLabelView)
            val inputType = typedArray.getInt(R.styleable.AbVLabelView_android_inputType, InputType.TYPE_CLASS_TEXT)
            mEditText!!.inputType = inputType
            typedArray.recycle()
        }
    }

    private var viewCache: HashMap<Int, View>? = null
    override fun findCachedView(id: Int): View? {

        // The map is created lazily on the first lookup; clearCache only empties it.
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

    override fun clearCache() {
        viewCache?.clear()
    }


}
