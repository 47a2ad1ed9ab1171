package app.di.factory;

import io.gallero.sap.SapManager;

import app.blob.BlobManager;
import medicalcertificate.MedicalCertificateScanner;
import provider.ValueSupplier;
import preconditions.NonNullChecks;

public final class SapCaptureFactory implements ValueSupplier<MedicalCertificateScanner> {
  /**
   * Builds the MedicalCertificateScanner with module.createMedicalCertRecognizer from the
   * SapManager and the BlobManager.
   */
  public static MedicalCertificateScanner provideSapCapture(
      GalleroModule module,
      SapManager sapManager,
      BlobManager blobManager) {
    return NonNullChecks.requireNonNull(module.createMedicalCertRecognizer(sapManager, blobManager));
  }
}
