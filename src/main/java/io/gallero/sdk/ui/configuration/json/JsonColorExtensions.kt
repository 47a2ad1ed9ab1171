/*
 * Converts between the JSON colour wrapper and plain ARGB ints, both ways.
 */
package io.gallero.sdk.ui.configuration.json

/** The ARGB colour int. */
fun JsonColor.toSdk(): Int = argb

fun Int.toJsonColor(): JsonColor = JsonColor(this)
