/*
 * Supplies a VinScanner as a Provider by handing a SapManager, taken from its own provider, to the
 * module's provideTextAnalyzer method and rejecting a null result.
 */
package app.di.factory;

import io.gallero.sap.SapManager;
import vin.VinScanner;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class DataProviderFactory implements Provider<VinScanner> {
  public final GalleroModule module;

  public final Provider<SapManager> sapProvider;

  public DataProviderFactory(GalleroModule module, Provider<SapManager> sapProvider) {
    this.module = module;
    this.sapProvider = sapProvider;
  }

  @Override
  public VinScanner get() {
    // The SapManager provider is resolved on every call, before the module method runs, so each
    // get() builds its result from whatever that provider returns at that moment.
    return proxyProvideDataProvider(module, sapProvider.get());
  }

  public static VinScanner proxyProvideDataProvider(GalleroModule instance, SapManager sapProvider) {
    return Preconditions.checkNotNullFromProvides(instance.provideTextAnalyzer(sapProvider));
  }
}
