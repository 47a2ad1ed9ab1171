/*
 * Supplies DraftPageStorage objects that StorageModule builds from PageStorageSettings, which are
 * read from their provider at each get() call.
 */
package app.di.factory;

import io.gallero.sdk.persistence.DraftPageStorage;
import io.gallero.sdk.persistence.PageStorageSettings;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class DraftPageStorageFactory implements Provider<DraftPageStorage> {
  public final StorageModule storageModule;

  public final Provider<PageStorageSettings> pageStorageSettings;

  public DraftPageStorageFactory(StorageModule storageModule,
      Provider<PageStorageSettings> pageStorageSettings) {
    this.storageModule = storageModule;
    this.pageStorageSettings = pageStorageSettings;
  }

  /**
   * Nothing is cached here. The component wraps this factory in DoubleCheck and feeds it the same
   * singleton settings provider that PageStorage uses, so both storages receive one settings
   * object.
   */
  @Override
  public DraftPageStorage get() {
    return provideDraftPageStorage(storageModule, pageStorageSettings.get());
  }

  public static DraftPageStorageFactory create(StorageModule storageModule,
      Provider<PageStorageSettings> pageStorageSettings) {
    return new DraftPageStorageFactory(storageModule, pageStorageSettings);
  }

  public static DraftPageStorage provideDraftPageStorage(StorageModule instance,
      PageStorageSettings pageStorageSettings) {
    return Preconditions.checkNotNullFromProvides(instance.createDraftPageStorage$rtu_ui_bundle_release(pageStorageSettings));
  }
}
