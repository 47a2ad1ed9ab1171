/*
 * A PageProcessor that adds no behaviour of its own and only takes a DraftPageFileStorage, so
 * every page image it reads and writes lives there.
 */
package io.gallero.sdk.docprocessing

import io.gallero.sdk.core.contourdetector.ContourDetector
import io.gallero.sdk.persistence.DraftPageFileStorage
import io.gallero.sdk.process.ImageProcessor

class DraftPageProcessor(
    draftPageFileStorage: DraftPageFileStorage,
    contourDetector: ContourDetector,
    imageProcessor: ImageProcessor
) : PageProcessor(draftPageFileStorage, contourDetector, imageProcessor)
