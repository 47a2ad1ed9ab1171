package app.di.factory;

import io.gallero.sdk.persistence.PageStorage;
import io.gallero.sdk.persistence.PageStorageSettings;

import provider.ValueSupplier;
import preconditions.NonNullChecks;

/**
 * Supplies a PageStorage built by the StorageModule from the current PageStorageSettings.
 */
public final class PageStorageFactory implements ValueSupplier<PageStorage> {
  public final StorageModule module;

  public final ValueSupplier<PageStorageSettings> settingsProvider;

  public PageStorageFactory(
      StorageModule module,
      ValueSupplier<PageStorageSettings> settingsProvider) {
    this.module = module;
    this.settingsProvider = settingsProvider;
  }

  public static PageStorageFactory create(
      StorageModule module,
      ValueSupplier<PageStorageSettings> settingsProvider) {
    return new PageStorageFactory(module, settingsProvider);
  }

  /**
   * The module's result is passed through NonNullChecks.requireNonNull.
   */
  public static PageStorage providePageStorage(
      StorageModule module,
      PageStorageSettings settings) {
    return NonNullChecks.requireNonNull(module.createPageStorage(settings));
  }

  @Override
  public PageStorage get() {
    // The settings are read from their supplier on every call and are not kept here.
    return providePageStorage(module, settingsProvider.get());
  }
}
