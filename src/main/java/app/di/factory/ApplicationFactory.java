package app.di.factory;

import android.app.Application;

/**
 * Supplies the Application from the environment module. It has no dependencies and keeps nothing
 * between get() calls.
 */
public final class ApplicationFactory implements dg.a_2<Application> {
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
    return yb.e_2.e(instance.getApplication());
  }
}
