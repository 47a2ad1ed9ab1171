/*
 * Wraps a non-null page as a PageParam, or gives an empty list when page is null.
 */
@file:JvmName("CroppingNativeConfigurationKt")

package io.gallero.sdk.ui.view.edit.configuration.json

fun CroppingNativeConfiguration.getIterator(): List<CroppingNativeParam> = listOfNotNull(
    page?.let { CroppingNativeParam.PageParam(it) },
)
