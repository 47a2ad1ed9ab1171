/*
 * Supplies DraftPageFileStorage, built by StorageModule from a DraftPageStorageProcessor, a
 * DraftPageStorage and a FileIOProcessor. get() resolves the three providers in argument order and
 * hands the values to the static provideDraftPageFileStorage. That method calls the module's
 * suffixed creation method and rejects a null result. In the component this provider is wrapped in
 * DoubleCheck, so a single DraftPageFileStorage is built and reused.
 */
package app.di.factory;

import io.gallero.sdk.persistence.DraftPageFileStorage;
import io.gallero.sdk.persistence.DraftPageStorage;
import io.gallero.sdk.persistence.DraftPageStorageProcessor;
import io.gallero.sdk.persistence.fileio.FileIOProcessor;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class DraftPageFileStorageFactory implements Provider<DraftPageFileStorage> {
  public final StorageModule storageModule;

  public final Provider<DraftPageStorageProcessor> draftPageStorageProcessor;

  public final Provider<DraftPageStorage> draftPageStorage;

  public final Provider<FileIOProcessor> fileIOProcessor;

  public DraftPageFileStorageFactory(StorageModule storageModule,
      Provider<DraftPageStorageProcessor> draftPageStorageProcessor,
      Provider<DraftPageStorage> draftPageStorage,
      Provider<FileIOProcessor> fileIOProcessor) {
    this.storageModule = storageModule;
    this.draftPageStorageProcessor = draftPageStorageProcessor;
    this.draftPageStorage = draftPageStorage;
    this.fileIOProcessor = fileIOProcessor;
  }

  @Override
  public DraftPageFileStorage get() {
    return provideDraftPageFileStorage(storageModule, draftPageStorageProcessor.get(), draftPageStorage.get(), fileIOProcessor.get());
  }

  public static DraftPageFileStorageFactory create(StorageModule storageModule,
      Provider<DraftPageStorageProcessor> draftPageStorageProcessor,
      Provider<DraftPageStorage> draftPageStorage,
      Provider<FileIOProcessor> fileIOProcessor) {
    return new DraftPageFileStorageFactory(storageModule, draftPageStorageProcessor, draftPageStorage, fileIOProcessor);
  }

  /**
   * Callable without a provider when all three inputs are already at hand. A null from the module
   * throws NullPointerException rather than propagating.
   */
  public static DraftPageFileStorage provideDraftPageFileStorage(StorageModule instance,
      DraftPageStorageProcessor draftPageStorageProcessor, DraftPageStorage draftPageStorage,
      FileIOProcessor fileIOProcessor) {
    return Preconditions.checkNotNullFromProvides(instance.createDraftPageFileStorage$rtu_ui_bundle_release(draftPageStorageProcessor, draftPageStorage, fileIOProcessor));
  }
}
