/*
 * Supplies a SapManager as a Provider by passing the Application from its provider to the module's
 * createSapManager. Other factories in this package, such as the scanner factories, take
 * SapManager providers as their inputs.
 */
package app.di.factory;

import android.app.Application;

import io.gallero.sap.SapManager;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class SapManagerFactory implements Provider<SapManager> {
  public final GalleroModule module;

  public final Provider<Application> application;

  public SapManagerFactory(GalleroModule module, Provider<Application> application) {
    this.module = module;
    this.application = application;
  }

  @Override
  public SapManager get() {
    // No instance is kept here, so each call runs createSapManager again with the current
    // Application.
    return proxyProvideSapManager(module, application.get());
  }

  public static SapManagerFactory create(GalleroModule module,
      Provider<Application> application) {
    return new SapManagerFactory(module, application);
  }

  public static SapManager proxyProvideSapManager(GalleroModule instance, Application application) {
    return Preconditions.checkNotNullFromProvides(instance.createSapManager(application));
  }
}
