/*
 * Passes any non-empty string and otherwise reports a configurable message.
 */
package com.quanorel.seaweed.common.core.view.labelview

class RequiredValidator(var message: String = "Please fill in the information.") : LabelValidator {


    override fun errorMessage(): String {
        return message
    }

    override fun validate(value: String): Boolean {
        return value.length>0
    }
}
