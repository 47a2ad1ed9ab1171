/*
 * Plain state enum that carries no data; each constant names one point of a scanning session, and
 * the enum defines no transitions between them.
 */
package io.gallero.sdk.ui.view.genericdocument

/**
 * Where a document scanning session stands: not ready (no camera permission yet), nothing scanned,
 * a side still to scan, one side of a two-sided document done, or everything done.
 */
enum class DocumentRecognitionStep {
    NOT_READY,
    INITIAL,
    SCANNING_FRONT,
    SCANNING_BACK,
    FRONT_DONE,
    BACK_DONE,
    ALL_DONE
}
