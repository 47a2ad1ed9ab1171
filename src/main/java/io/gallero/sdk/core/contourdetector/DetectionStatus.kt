/*
 * Lists the outcomes of a contour detection. ContourPolygonView uses its OK colours only for
 * exactly OK.
 */
package io.gallero.sdk.core.contourdetector

/**
 * Outcome of a contour detection: the OK* values carry a polygon, the ERROR* values none.
 */
enum class DetectionStatus {
    OK,
    OK_BUT_BAD_ANGLES,
    OK_BUT_BAD_ASPECT_RATIO,
    OK_BUT_TOO_SMALL,
    OK_OFF_CENTER,
    ERROR_NOTHING_DETECTED,
    ERROR_TOO_DARK,
    ERROR_TOO_NOISY,
}
