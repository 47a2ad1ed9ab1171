/*
 * Holds one recognition snapshot: average confidence, current scanning step, and recognized
 * documents keyed by type.
 */
package io.gallero.sdk.ui.view.genericdocument

import io.gallero.genericdocument.entity.GenericDocument

data class DocumentRecognitionState(
    val averageConfidence: Double,
    val step: DocumentRecognitionStep,
    val documents: Map<GenericDocument.Type, GenericDocument>,
)
