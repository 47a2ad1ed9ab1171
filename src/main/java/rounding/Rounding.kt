package rounding

import kotlin.math.roundToInt

/** A size computed in pixels as a fraction, rounded to whole pixels. */
fun Double.roundDp(): Int = roundToInt()
