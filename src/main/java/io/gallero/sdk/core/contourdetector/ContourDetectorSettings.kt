package io.gallero.sdk.core.contourdetector

/**
 * Built only through Builder, which defaults to ML_BASED detection.
 */
class ContourDetectorSettings private constructor(val type: ContourDetector.Type) {
    private constructor(builder: Builder) : this(type = builder.type)

    class Builder {
        var type: ContourDetector.Type = ContourDetector.Type.ML_BASED
            private set

        /**
         * Contour detection type. e.g.: ML Based or Edge detector.
         * By default ML Based detection will be used.
         * @see ContourDetector.Type
         */
        fun useType(type: ContourDetector.Type) = apply { this.type = type }

        // Copies the builder's current type, so later changes to the builder do not affect
        // settings already built.
        fun build() = ContourDetectorSettings(this)
    }
}
