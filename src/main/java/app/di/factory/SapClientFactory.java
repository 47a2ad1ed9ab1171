package app.di.factory;

import app.barcode.FrameScanner;
import io.gallero.sap.SapManager;

/**
 * Supplies the FrameScanner built by createBarcodeScanner. Each get() first reads the SapManager
 * provider again.
 */
public final class SapClientFactory implements dg.a_2<FrameScanner> {
  public final SdkModule module;

  public final dg.a_2<SapManager> sapManager;

  public SapClientFactory(SdkModule module, dg.a_2<SapManager> sapManager) {
    this.module = module;
    this.sapManager = sapManager;
  }

  @Override
  public FrameScanner get() {
    return proxyProvideSapClient(module, sapManager.get());
  }

  public static FrameScanner proxyProvideSapClient(SdkModule instance, SapManager sapManager) {
    return yb.e_2.e(instance.createBarcodeScanner(sapManager));
  }
}
