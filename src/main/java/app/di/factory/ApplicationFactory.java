/*
 * Supplies the Application held by an AndroidEnvironment as a javax.inject Provider. get()
 * delegates to the static proxy, which reads getApplication() and passes it through Dagger's
 * checkNotNullFromProvides, so a null result throws instead of being injected.
 */
package app.di.factory;

import android.app.Application;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ApplicationFactory implements Provider<Application> {
  public final AndroidEnvironment module;

  public ApplicationFactory(AndroidEnvironment module) {
    this.module = module;
  }

  @Override
  public Application get() {
    return proxyProvideApplication(module);
  }

  public static ApplicationFactory create(AndroidEnvironment module) {
    return new ApplicationFactory(module);
  }

  public static Application proxyProvideApplication(AndroidEnvironment instance) {
    return Preconditions.checkNotNullFromProvides(instance.getApplication());
  }
}
