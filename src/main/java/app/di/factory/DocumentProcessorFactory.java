/*
 * Assembles a DocumentProcessor from the SapManager, document store strategy, composer factory and
 * a ProcessorMonitor typed to Document, all forwarded to module.createDocumentProcessor.
 */
package app.di.factory;

import io.gallero.sap.SapManager;
import io.gallero.sdk.docprocessing.DocumentProcessor;
import io.gallero.sdk.docprocessing.ProcessorMonitor;
import io.gallero.sdk.docprocessing.compose.ComposerFactory;
import io.gallero.sdk.persistence.DocumentStoreStrategy;

import app.document.Document;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class DocumentProcessorFactory {
  public static DocumentProcessor provideDocumentProcessor(
      GalleroModule module,
      SapManager sapManager,
      DocumentStoreStrategy documentStore,
      ComposerFactory composerFactory,
      ProcessorMonitor<Document> processorMonitor) {
    // Arguments keep their received order; a null processor from the module raises
    // NullPointerException instead of reaching the caller.
    return Preconditions.checkNotNullFromProvides(
        module.createDocumentProcessor(sapManager, documentStore, composerFactory, processorMonitor));
  }
}
