package io.gallero.sdk.process

import kotlinx.parcelize.Parcelize

/**
 * Rotates an image.
 *
 * @property degrees The rotation angle in degrees
 * The angle must be 0, 90, 180, 270 etc.
 */
@Parcelize
data class RotateOperation(
    val degrees: Int,
) : Operation(OperationType.ROTATE) {

    /**
     * Accepts 0, 90, 180, 270, 360 and so on. Negative angles such as -90 are rejected, because
     * degrees >= 0 is required as well.
     */
    init {
        require(degrees % 90 == 0 && degrees >= 0) { "value should be positive and divisible to 90" }
    }
}
