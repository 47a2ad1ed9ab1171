/*
 * Exposes the StorageModule's page storage settings, either through a static call or through a
 * Provider whose get() asks the module each time.
 */
package app.di.factory;

import io.gallero.sdk.persistence.PageStorageSettings;
import dagger.internal.Preconditions;
import javax.inject.Provider;


public final class PageStorageSettingsFactory implements Provider<PageStorageSettings> {
  public final StorageModule module;

  public PageStorageSettingsFactory(StorageModule module) {
    this.module = module;
  }

  public static PageStorageSettingsFactory create(StorageModule module) {
    return new PageStorageSettingsFactory(module);
  }

  public static PageStorageSettings providePageStorageSettings(StorageModule module) {
    // A null from getPageStorageSettings raises NullPointerException.
    return Preconditions.checkNotNullFromProvides(module.getPageStorageSettings());
  }

  @Override
  public PageStorageSettings get() {
    return providePageStorageSettings(module);
  }
}
