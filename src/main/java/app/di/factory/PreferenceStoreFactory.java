package app.di.factory;

import android.content.SharedPreferences;

import provider.ValueSupplier;
import preferences.PreferenceStore;
import preconditions.NonNullChecks;

/**
 * Supplies a PreferenceStore built from SharedPreferences.
 */
public final class PreferenceStoreFactory implements ValueSupplier<PreferenceStore> {
  public final GalleroModule module;

  public final ValueSupplier<SharedPreferences> sharedPreferencesProvider;

  public PreferenceStoreFactory(GalleroModule module,
      ValueSupplier<SharedPreferences> sharedPreferencesProvider) {
    this.module = module;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  public static PreferenceStoreFactory create(GalleroModule module,
      ValueSupplier<SharedPreferences> sharedPreferencesProvider) {
    return new PreferenceStoreFactory(module, sharedPreferencesProvider);
  }

  /**
   * The store comes from module.createBlobsStorage. The module's result is passed through
   * NonNullChecks.requireNonNull.
   */
  public static PreferenceStore providePreferenceStore(GalleroModule module,
      SharedPreferences preferences) {
    return NonNullChecks.requireNonNull(module.createBlobsStorage(preferences));
  }

  @Override
  public PreferenceStore get() {
    // Each call fetches SharedPreferences again and builds a new store.
    return providePreferenceStore(module, sharedPreferencesProvider.get());
  }
}
