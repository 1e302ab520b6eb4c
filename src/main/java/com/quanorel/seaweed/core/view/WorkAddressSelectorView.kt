package com.quanorel.seaweed.core.view

import android.content.Context
import android.util.AttributeSet

/** The work address field of the personal information form. */
class WorkAddressSelectorView(context: Context, attrs: AttributeSet) : AddressSelectorView(context, attrs)
