package util

/**
 * Small geometry helpers for the finder of the camera screens.
 */
object MathUtils {

    /**
     * Side of the square finder around a rect whose larger side is [rectSide]: that side, but no
     * more than the frame's smaller side [frameSide], so the square still fits the frame.
     */
    fun finderDiameter(rectSide: Int, frameSide: Int): Int = minOf(rectSide, frameSide)
}
