package app.di.factory;

import android.content.SharedPreferences;

/**
 * Supplies SharedPreferences from the environment module; DraftExtractorFactory2 takes a provider
 * of this type. Each get() asks again.
 */
public final class SharedPreferencesFactory implements dg.a_2<SharedPreferences> {
  public final AndroidEnvironment module;

  public SharedPreferencesFactory(AndroidEnvironment module) {
    this.module = module;
  }

  @Override
  public SharedPreferences get() {
    return proxyProvideSharedPreferences(module);
  }

  public static SharedPreferencesFactory create(AndroidEnvironment module) {
    return new SharedPreferencesFactory(module);
  }

  public static SharedPreferences proxyProvideSharedPreferences(AndroidEnvironment instance) {
    return yb.e_2.e(instance.getSharedPreferences());
  }
}
