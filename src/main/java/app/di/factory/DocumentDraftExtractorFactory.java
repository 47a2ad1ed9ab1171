package app.di.factory;

import io.gallero.sdk.docprocessing.draft.CombinedDocumentDraftExtractor;
import io.gallero.sdk.docprocessing.draft.DocumentDraftExtractor;
import io.gallero.sdk.docprocessing.draft.MultipleDocumentsDraftExtractor;

import provider.ValueSupplier;
import preconditions.NonNullChecks;

public final class DocumentDraftExtractorFactory implements
    ValueSupplier<DocumentDraftExtractor> {
  /**
   * Picks or builds the DocumentDraftExtractor through module.getDocumentDraftExtractor, given
   * both the combined and the multiple-documents extractors.
   */
  public static DocumentDraftExtractor provideDocumentDraftExtractor(
      GalleroModule module,
      CombinedDocumentDraftExtractor combinedDraftExtractor,
      MultipleDocumentsDraftExtractor multipleDocumentDraftExtractor) {
    return NonNullChecks.requireNonNull(
        module.getDocumentDraftExtractor(combinedDraftExtractor, multipleDocumentDraftExtractor));
  }
}
