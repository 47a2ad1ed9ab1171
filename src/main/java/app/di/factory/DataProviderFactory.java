package app.di.factory;

import io.gallero.sap.SapManager;
import vin.VinScanner;

/**
 * Named for a data provider, it supplies a VinScanner from provideTextAnalyzer and reads the
 * SapManager provider on every get().
 */
public final class DataProviderFactory implements dg.a_2<VinScanner> {
  public final SdkModule module;

  public final dg.a_2<SapManager> sapProvider;

  public DataProviderFactory(SdkModule module, dg.a_2<SapManager> sapProvider) {
    this.module = module;
    this.sapProvider = sapProvider;
  }

  @Override
  public VinScanner get() {
    return proxyProvideDataProvider(module, sapProvider.get());
  }

  public static VinScanner proxyProvideDataProvider(SdkModule instance, SapManager sapProvider) {
    return yb.e_2.e(instance.provideTextAnalyzer(sapProvider));
  }
}
