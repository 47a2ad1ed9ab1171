package app.di.factory;

import io.gallero.sdk.docprocessing.ProcessorMonitor;
import io.gallero.sdk.persistence.DocumentStoreStrategy;

import app.document.Document;
import provider.ValueSupplier;
import preconditions.NonNullChecks;

public final class ProcessorMonitorFactory implements ValueSupplier<ProcessorMonitor<Document>> {
  /**
   * Builds a ProcessorMonitor<Document> bound to the given document store.
   */
  public static ProcessorMonitor<Document> provideProcessorMonitor(
      GalleroModule module,
      DocumentStoreStrategy documentStore) {
    return NonNullChecks.requireNonNull(module.createDocumentProcessorMonitor(documentStore));
  }
}
