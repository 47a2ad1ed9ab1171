package app.di.factory;

import android.content.SharedPreferences;

import io.gallero.sdk.docprocessing.draft.CombinedDocumentDraftExtractor;
import io.gallero.sdk.persistence.DocumentStoreStrategy;

import provider.ValueSupplier;
import preconditions.NonNullChecks;

public final class CombinedDocumentDraftExtractorFactory implements
    ValueSupplier<CombinedDocumentDraftExtractor> {
  /**
   * Builds the combined extractor from the document store and SharedPreferences. The result is
   * passed through NonNullChecks.requireNonNull.
   */
  public static CombinedDocumentDraftExtractor provideCombinedDocumentDraftExtractor(
      GalleroModule module,
      DocumentStoreStrategy documentStore, SharedPreferences preferences) {
    return NonNullChecks.requireNonNull(
        module.createCombinedDocumentDraftExtractor(documentStore, preferences));
  }
}
