package io.gallero.sdk.persistence

import io.gallero.sdk.persistence.fileio.FileIOProcessor

/**
 * Page file storage over the draft page storage.
 */
class DraftPageFileStorage internal constructor(
    draftPageStorageProcessor: DraftPageStorageProcessor,
    draftPageStorage: DraftPageStorage,
    fileIOProcessor: FileIOProcessor
) : PageFileStorage(draftPageStorageProcessor, draftPageStorage, fileIOProcessor)
