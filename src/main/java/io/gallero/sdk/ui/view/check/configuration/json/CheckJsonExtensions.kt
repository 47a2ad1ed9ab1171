/*
 * Converts between the SDK's CheckType and the JsonCheckStandard enum used in JSON configurations.
 * Each of the six standards maps one to one in both directions.
 */
package io.gallero.sdk.ui.view.check.configuration.json

import check.CheckType

fun CheckType.toJson(): JsonCheckStandard =
    when (this) {
        CheckType.USACheck -> JsonCheckStandard.USA
        CheckType.FRACheck -> JsonCheckStandard.FRA
        CheckType.KWTCheck -> JsonCheckStandard.KWT
        CheckType.AUSCheck -> JsonCheckStandard.AUS
        CheckType.INDCheck -> JsonCheckStandard.IND
        CheckType.ISRCheck -> JsonCheckStandard.ISR
        // UnknownCheck has no JsonCheckStandard counterpart, so converting it throws
        // IllegalArgumentException instead of picking a default; toSdk never produces it.
        CheckType.UnknownCheck -> throw IllegalArgumentException("Unknown check type")
    }

fun JsonCheckStandard.toSdk(): CheckType =
    when (this) {
        JsonCheckStandard.USA -> CheckType.USACheck
        JsonCheckStandard.FRA -> CheckType.FRACheck
        JsonCheckStandard.KWT -> CheckType.KWTCheck
        JsonCheckStandard.AUS -> CheckType.AUSCheck
        JsonCheckStandard.IND -> CheckType.INDCheck
        JsonCheckStandard.ISR -> CheckType.ISRCheck
    }
