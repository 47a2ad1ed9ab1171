/*
 * Maps exact degree values to rotations and steps them clockwise; getByDegrees calls error for any
 * unlisted value, so 45 throws IllegalStateException.
 */
package app.document

/**
 * Type of rotation in degrees.
 */
enum class Rotation constructor(val degrees: Int) {
    ROTATION_0(0),
    ROTATION_90(90),
    ROTATION_180(180),
    ROTATION_270(270),
    ROTATION_360(360);

    companion object {

        @JvmStatic
        fun getByDegrees(degrees: Int): Rotation {
            return values().firstOrNull { it.degrees == degrees } ?: error("no rottation type for: $degrees")
        }

        @JvmStatic
        fun rotateClockwise(type: Rotation): Rotation {
            when (type) {
                // ROTATION_360 acts like 0, so the cycle runs 0, 90, 180, 270, 360, then back to
                // 90.
                Rotation.ROTATION_0, Rotation.ROTATION_360 -> return Rotation.ROTATION_90
                Rotation.ROTATION_90 -> return Rotation.ROTATION_180
                Rotation.ROTATION_180 -> return Rotation.ROTATION_270
                Rotation.ROTATION_270 -> return Rotation.ROTATION_360
                else -> return Rotation.ROTATION_0
            }
        }
    }
}
