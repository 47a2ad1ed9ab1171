/*
 * Declares an empty final class with no fields or methods.
 */
package io.gallero.sdk.ui.view.widget;

public final class EmptyWidget {}
