package app.di.factory;

import io.gallero.sap.SapManager;

import mrz.MRZScannerSource;
import provider.ValueSupplier;
import preconditions.NonNullChecks;

public final class SapServiceFactory implements ValueSupplier<MRZScannerSource> {
  /**
   * Builds the MRZScannerSource with module.createMrzRecognizer.
   */
  public static MRZScannerSource provideSapService(GalleroModule module, SapManager sapManager) {
    return NonNullChecks.requireNonNull(module.createMrzRecognizer(sapManager));
  }
}
