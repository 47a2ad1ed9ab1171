/*
 * Returns the LicensePlateScanner that module.createLicensePlateRecognizer builds from the
 * SapManager and BlobManager, rejecting null with NullPointerException.
 */
package app.di.factory;

import io.gallero.sap.SapManager;

import app.blob.BlobManager;
import app.licenseplate.LicensePlateScanner;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class SapAnalysisFactory {
  public static LicensePlateScanner provideSapAnalysis(
      GalleroModule module,
      SapManager sapManager,
      BlobManager blobManager) {
    return Preconditions.checkNotNullFromProvides(module.createLicensePlateRecognizer(sapManager, blobManager));
  }
}
