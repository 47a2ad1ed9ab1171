package app.di.factory;

import io.gallero.sap.SapManager;
import io.gallero.sdk.docprocessing.DocumentProcessor;
import io.gallero.sdk.docprocessing.ProcessorMonitor;
import io.gallero.sdk.docprocessing.compose.ComposerFactory;
import io.gallero.sdk.persistence.DocumentStoreStrategy;

import app.document.Document;
import provider.ValueSupplier;
import preconditions.NonNullChecks;

public final class DocumentProcessorFactory implements ValueSupplier<DocumentProcessor> {
  /**
   * Builds the DocumentProcessor from the SapManager, the document store, the composer factory and
   * a monitor typed to Document. All of them are handed to the module.
   */
  public static DocumentProcessor provideDocumentProcessor(
      GalleroModule module,
      SapManager sapManager,
      DocumentStoreStrategy documentStore,
      ComposerFactory composerFactory,
      ProcessorMonitor<Document> processorMonitor) {
    return NonNullChecks.requireNonNull(
        module.createDocumentProcessor(sapManager, documentStore, composerFactory, processorMonitor));
  }
}
