/*
 * It has a single abstract method, so a lambda returning Boolean implements it.
 */
package io.gallero.generictext

/**
 * Called by the recogniser with each recognised text; returns whether the text is valid.
 */
fun interface NativeGenericTextValidationCallback {
    fun validate(text: String): Boolean
}
