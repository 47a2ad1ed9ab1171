/*
 * CustomDraftPageStorage uses draftSdkPagesFolderName as its folder under the custom path.
 */
package io.gallero.sdk.persistence

import android.app.Application

/**
 * Storage of the draft pages: pages being scanned or edited that are not yet moved to the main
 * page storage.
 */
abstract class DraftPageStorage(
    protected val application: Application,
    pageStorageSettings: PageStorageSettings
) : PageStorageBase(pageStorageSettings) {

    protected val draftSdkPagesFolderName = "draft_snapping_pages"
}
