/*
 * Supplies the SharedPreferences held by an AndroidEnvironment as a Provider. These preferences
 * are what DraftExtractorFactory2 takes as its input.
 */
package app.di.factory;

import android.content.SharedPreferences;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class SharedPreferencesFactory implements Provider<SharedPreferences> {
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
    // A null from getSharedPreferences throws here, at injection time.
    return Preconditions.checkNotNullFromProvides(instance.getSharedPreferences());
  }
}
