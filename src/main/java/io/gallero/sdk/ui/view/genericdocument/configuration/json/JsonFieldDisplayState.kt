/*
 * Three visibility rules; JsonFieldsDisplayConfiguration writes them into parcels by constant
 * name.
 */
package io.gallero.sdk.ui.view.genericdocument.configuration.json

/**
 * JSON form of FieldProperties.DisplayState.
 */
enum class JsonFieldDisplayState {
    HIDDEN,
    VISIBLE_IF_NOT_EMPTY,
    ALWAYS_VISIBLE,
}
