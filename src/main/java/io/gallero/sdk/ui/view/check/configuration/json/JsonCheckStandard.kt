/*
 * Check standards usable in JSON configurations; parcels store them by constant name, so renaming
 * one breaks reading.
 */
package io.gallero.sdk.ui.view.check.configuration.json

enum class JsonCheckStandard {
    USA,
    FRA,
    KWT,
    AUS,
    IND,
    ISR,
}
