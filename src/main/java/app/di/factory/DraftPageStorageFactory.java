package app.di.factory;

import inject.ValueSupplier;
import io.gallero.sdk.persistence.DraftPageStorage;
import io.gallero.sdk.persistence.PageStorageSettings;
import support.NonNullChecks;

/**
 * Builds draft page storage from the page storage settings. This is not cached here; the component
 * memoizes it.
 */
public final class DraftPageStorageFactory implements ValueSupplier<DraftPageStorage> {
  public final StorageModule storageModule;

  public final ValueSupplier<PageStorageSettings> pageStorageSettings;

  public DraftPageStorageFactory(StorageModule storageModule,
      ValueSupplier<PageStorageSettings> pageStorageSettings) {
    this.storageModule = storageModule;
    this.pageStorageSettings = pageStorageSettings;
  }

  @Override
  public DraftPageStorage get() {
    return provideDraftPageStorage(storageModule, pageStorageSettings.get());
  }

  public static DraftPageStorageFactory create(StorageModule storageModule,
      ValueSupplier<PageStorageSettings> pageStorageSettings) {
    return new DraftPageStorageFactory(storageModule, pageStorageSettings);
  }

  /**
   * A null result from the storage module fails here instead of being stored.
   */
  public static DraftPageStorage provideDraftPageStorage(StorageModule instance,
      PageStorageSettings pageStorageSettings) {
    return NonNullChecks.checkNotNullFromProvides(instance.createDraftPageStorage(pageStorageSettings));
  }
}
