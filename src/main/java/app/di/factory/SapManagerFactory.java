package app.di.factory;

import android.app.Application;

import io.gallero.sap.SapManager;

/**
 * Provider for SapManager. Each get() reads the application provider and calls the module again;
 * this class keeps no instance.
 */
public final class SapManagerFactory implements dg.a_2<SapManager> {
  public final SdkModule module;

  public final dg.a_2<Application> application;

  public SapManagerFactory(SdkModule module, dg.a_2<Application> application) {
    this.module = module;
    this.application = application;
  }

  @Override
  public SapManager get() {
    return proxyProvideSapManager(module, application.get());
  }

  public static SapManagerFactory create(SdkModule module,
      dg.a_2<Application> application) {
    return new SapManagerFactory(module, application);
  }

  public static SapManager proxyProvideSapManager(SdkModule instance, Application application) {
    return yb.e_2.e(instance.createSapManager(application));
  }
}
