/*
 * Returns the MedicalCertificateScanner that module.createMedicalCertRecognizer builds from the
 * SapManager and BlobManager, rejecting null with NullPointerException.
 */
package app.di.factory;

import io.gallero.sap.SapManager;

import app.blob.BlobManager;
import brariren.MedicalCertificateScanner;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class SapCaptureFactory {
  public static MedicalCertificateScanner provideSapCapture(
      GalleroModule module,
      SapManager sapManager,
      BlobManager blobManager) {
    return Preconditions.checkNotNullFromProvides(module.createMedicalCertRecognizer(sapManager, blobManager));
  }
}
