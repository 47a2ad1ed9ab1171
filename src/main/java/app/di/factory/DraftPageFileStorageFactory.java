package app.di.factory;

import inject.ValueSupplier;
import io.gallero.sdk.persistence.DraftPageFileStorage;
import io.gallero.sdk.persistence.DraftPageStorage;
import io.gallero.sdk.persistence.DraftPageStorageProcessor;
import io.gallero.sdk.persistence.fileio.FileIOProcessor;
import support.NonNullChecks;

/**
 * Supplier that builds a new draft page file storage on every get(). Wrap it in a memoizing
 * provider to share one instance.
 */
public final class DraftPageFileStorageFactory implements ValueSupplier<DraftPageFileStorage> {
  public final StorageModule storageModule;

  public final ValueSupplier<DraftPageStorageProcessor> draftPageStorageProcessor;

  public final ValueSupplier<DraftPageStorage> draftPageStorage;

  public final ValueSupplier<FileIOProcessor> fileIOProcessor;

  public DraftPageFileStorageFactory(StorageModule storageModule,
      ValueSupplier<DraftPageStorageProcessor> draftPageStorageProcessor,
      ValueSupplier<DraftPageStorage> draftPageStorage,
      ValueSupplier<FileIOProcessor> fileIOProcessor) {
    this.storageModule = storageModule;
    this.draftPageStorageProcessor = draftPageStorageProcessor;
    this.draftPageStorage = draftPageStorage;
    this.fileIOProcessor = fileIOProcessor;
  }

  /**
   * Resolves all three dependencies at call time, so the suppliers must already be set by the time
   * this runs.
   */
  @Override
  public DraftPageFileStorage get() {
    return provideDraftPageFileStorage(storageModule, draftPageStorageProcessor.get(), draftPageStorage.get(), fileIOProcessor.get());
  }

  public static DraftPageFileStorageFactory create(StorageModule storageModule,
      ValueSupplier<DraftPageStorageProcessor> draftPageStorageProcessor,
      ValueSupplier<DraftPageStorage> draftPageStorage,
      ValueSupplier<FileIOProcessor> fileIOProcessor) {
    return new DraftPageFileStorageFactory(storageModule, draftPageStorageProcessor, draftPageStorage, fileIOProcessor);
  }

  /**
   * Fails if the storage module returns null, instead of passing null into the graph.
   */
  public static DraftPageFileStorage provideDraftPageFileStorage(StorageModule instance,
      DraftPageStorageProcessor draftPageStorageProcessor, DraftPageStorage draftPageStorage,
      FileIOProcessor fileIOProcessor) {
    return NonNullChecks.checkNotNullFromProvides(instance.createDraftPageFileStorage(draftPageStorageProcessor, draftPageStorage, fileIOProcessor));
  }
}
