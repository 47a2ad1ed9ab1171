/*
 * Builds a CombinedDocumentDraftExtractor from a DocumentStoreStrategy and SharedPreferences via
 * module.createCombinedDocumentDraftExtractor.
 */
package app.di.factory;

import android.content.SharedPreferences;

import io.gallero.sdk.docprocessing.draft.CombinedDocumentDraftExtractor;
import io.gallero.sdk.persistence.DocumentStoreStrategy;
import dagger.internal.Preconditions;
import javax.inject.Provider;


public final class CombinedDocumentDraftExtractorFactory {
  public static CombinedDocumentDraftExtractor provideCombinedDocumentDraftExtractor(
      GalleroModule module,
      DocumentStoreStrategy documentStore, SharedPreferences preferences) {
    // Both arguments are forwarded unchanged and in the order received; a null result throws
    // NullPointerException.
    return Preconditions.checkNotNullFromProvides(
        module.createCombinedDocumentDraftExtractor(documentStore, preferences));
  }
}
