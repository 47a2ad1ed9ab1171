/*
 * Supplies a PageStorage from the StorageModule, configured by PageStorageSettings. It works
 * through a static call or through a Provider that fetches the settings on each get().
 */
package app.di.factory;

import io.gallero.sdk.persistence.PageStorage;
import io.gallero.sdk.persistence.PageStorageSettings;
import dagger.internal.Preconditions;
import javax.inject.Provider;


public final class PageStorageFactory implements Provider<PageStorage> {
  public final StorageModule module;

  /**
   * PageStorageSettingsFactory implements Provider<PageStorageSettings> and fits this slot.
   */
  public final Provider<PageStorageSettings> settingsProvider;

  public PageStorageFactory(
      StorageModule module,
      Provider<PageStorageSettings> settingsProvider) {
    this.module = module;
    this.settingsProvider = settingsProvider;
  }

  public static PageStorageFactory create(
      StorageModule module,
      Provider<PageStorageSettings> settingsProvider) {
    return new PageStorageFactory(module, settingsProvider);
  }

  public static PageStorage providePageStorage(
      StorageModule module,
      PageStorageSettings settings) {
    // Calls the suffixed module method by its exact name; a null result throws
    // NullPointerException.
    return Preconditions.checkNotNullFromProvides(module.createPageStorage$rtu_ui_bundle_release(settings));
  }

  @Override
  public PageStorage get() {
    return providePageStorage(module, settingsProvider.get());
  }
}
