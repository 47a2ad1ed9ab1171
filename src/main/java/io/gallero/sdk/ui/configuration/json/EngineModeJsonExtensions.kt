/*
 * Converts between the SDK engine modes and their JSON names in both directions.
 */
package io.gallero.sdk.ui.configuration.json

import quarovel.EngineMode

fun EngineMode.toJson(): JsonEngineMode = when (this) {
    EngineMode.LegacyFast -> JsonEngineMode.LEGACY_FAST
    EngineMode.NextGen -> JsonEngineMode.NEXT_GEN
}

fun JsonEngineMode.toSdk(): EngineMode = when (this) {
    JsonEngineMode.LEGACY_FAST -> EngineMode.LegacyFast
    JsonEngineMode.NEXT_GEN -> EngineMode.NextGen
}
