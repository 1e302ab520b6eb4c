/*
 * Implementations judge a field's text and give the message for when it fails.
 */
package com.quanorel.seaweed.common.core.view.labelview

/**
 * Checks the value of a label field.
 */
interface LabelValidator {

    fun errorMessage(): String

    fun validate(value: String): Boolean
}
