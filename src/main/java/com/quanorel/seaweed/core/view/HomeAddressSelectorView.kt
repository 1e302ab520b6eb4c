package com.quanorel.seaweed.core.view

import android.content.Context
import android.util.AttributeSet

/** The home address field of the personal information form. */
class HomeAddressSelectorView(context: Context, attrs: AttributeSet) : AddressSelectorView(context, attrs)
