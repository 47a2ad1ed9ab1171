/*
 * Supplies a PreferenceStore built from SharedPreferences by module.createBlobsStorage. It works
 * through the static provide method or through a Provider that fetches the preferences on every
 * get().
 */
package app.di.factory;

import android.content.SharedPreferences;

import config.ocr.PreferenceStore;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class PreferenceStoreFactory implements Provider<PreferenceStore> {
  public final GalleroModule module;

  public final Provider<SharedPreferences> sharedPreferencesProvider;

  public PreferenceStoreFactory(GalleroModule module,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    this.module = module;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  public static PreferenceStoreFactory create(GalleroModule module,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    return new PreferenceStoreFactory(module, sharedPreferencesProvider);
  }

  public static PreferenceStore providePreferenceStore(GalleroModule module,
      SharedPreferences preferences) {
    // The PreferenceStore comes from module.createBlobsStorage; a null result throws
    // NullPointerException.
    return Preconditions.checkNotNullFromProvides(module.createBlobsStorage(preferences));
  }

  @Override
  public PreferenceStore get() {
    // The SharedPreferences provider is queried on each call, so every store is built from
    // whatever that provider currently returns.
    return providePreferenceStore(module, sharedPreferencesProvider.get());
  }
}
