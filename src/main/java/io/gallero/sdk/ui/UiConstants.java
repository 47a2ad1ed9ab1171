/*
 * Declares a final class in the UI package that has no members.
 */
package io.gallero.sdk.ui;

public final class UiConstants {
}
