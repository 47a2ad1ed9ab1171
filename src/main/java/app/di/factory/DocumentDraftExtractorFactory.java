/*
 * Obtains a DocumentDraftExtractor by passing a CombinedDocumentDraftExtractor and a
 * MultipleDocumentsDraftExtractor to module.getDocumentDraftExtractor, which returns the extractor
 * to use.
 */
package app.di.factory;

import io.gallero.sdk.docprocessing.draft.CombinedDocumentDraftExtractor;
import io.gallero.sdk.docprocessing.draft.DocumentDraftExtractor;
import io.gallero.sdk.docprocessing.draft.MultipleDocumentsDraftExtractor;
import dagger.internal.Preconditions;
import javax.inject.Provider;


public final class DocumentDraftExtractorFactory {
  public static DocumentDraftExtractor provideDocumentDraftExtractor(
      GalleroModule module,
      CombinedDocumentDraftExtractor combinedDraftExtractor,
      MultipleDocumentsDraftExtractor multipleDocumentDraftExtractor) {
    // Both candidate extractors must already be built before this call; a null return raises
    // NullPointerException.
    return Preconditions.checkNotNullFromProvides(
        module.getDocumentDraftExtractor(combinedDraftExtractor, multipleDocumentDraftExtractor));
  }
}
