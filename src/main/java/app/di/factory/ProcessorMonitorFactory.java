/*
 * Builds a ProcessorMonitor for Document from the DocumentStoreStrategy via
 * module.createDocumentProcessorMonitor, and throws NullPointerException if the module returns
 * null.
 */
package app.di.factory;

import io.gallero.sdk.docprocessing.ProcessorMonitor;
import io.gallero.sdk.persistence.DocumentStoreStrategy;

import app.document.Document;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ProcessorMonitorFactory {
  public static ProcessorMonitor<Document> provideProcessorMonitor(
      GalleroModule module,
      DocumentStoreStrategy documentStore) {
    return Preconditions.checkNotNullFromProvides(module.createDocumentProcessorMonitor(documentStore));
  }
}
