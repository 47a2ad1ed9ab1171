package app.di.factory;

import io.gallero.sap.SapManager;

import app.blob.BlobManager;
import app.licenseplate.LicensePlateScanner;
import provider.ValueSupplier;
import preconditions.NonNullChecks;

public final class SapAnalysisFactory implements ValueSupplier<LicensePlateScanner> {
  /**
   * Builds the LicensePlateScanner from the SapManager and the BlobManager.
   */
  public static LicensePlateScanner provideSapAnalysis(
      GalleroModule module,
      SapManager sapManager,
      BlobManager blobManager) {
    return NonNullChecks.requireNonNull(module.createLicensePlateRecognizer(sapManager, blobManager));
  }
}
