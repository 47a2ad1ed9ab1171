/*
 * Builds a Cleaner by passing the document store strategy, the page storage processor and the
 * draft page storage processor to module.createCleaner.
 */
package app.di.factory;

import io.gallero.sdk.persistence.DocumentStoreStrategy;
import io.gallero.sdk.persistence.DraftPageStorageProcessor;
import io.gallero.sdk.persistence.PageStorageProcessor;
import io.gallero.sdk.persistence.cleanup.Cleaner;
import dagger.internal.Preconditions;
import javax.inject.Provider;


public final class CleanerFactory {
  public static Cleaner provideCleaner(
      GalleroModule module,
      DocumentStoreStrategy documentStore,
      PageStorageProcessor pageStore,
      DraftPageStorageProcessor draftPageStore) {
    // A null Cleaner from the module raises NullPointerException rather than being handed on.
    return Preconditions.checkNotNullFromProvides(module.createCleaner(documentStore, pageStore, draftPageStore));
  }
}
