/*
 * Supplies a FrameScanner as a Provider. On every get() it calls the module's createBarcodeScanner
 * with the SapManager from its provider and rejects a null result.
 */
package app.di.factory;

import app.barcode.FrameScanner;
import io.gallero.sap.SapManager;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class SapClientFactory implements Provider<FrameScanner> {
  public final GalleroModule module;

  public final Provider<SapManager> sapManager;

  public SapClientFactory(GalleroModule module, Provider<SapManager> sapManager) {
    this.module = module;
    this.sapManager = sapManager;
  }

  @Override
  public FrameScanner get() {
    return proxyProvideSapClient(module, sapManager.get());
  }

  /**
   * Lets callers with a SapManager already in hand build the scanner directly.
   */
  public static FrameScanner proxyProvideSapClient(GalleroModule instance, SapManager sapManager) {
    return Preconditions.checkNotNullFromProvides(instance.createBarcodeScanner(sapManager));
  }
}
