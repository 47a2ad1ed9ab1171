package app.di.factory;

import io.gallero.sap.SapManager;

import app.blob.BlobManager;
import healthinsurance.HealthInsuranceCardScanner;
import provider.ValueSupplier;
import preconditions.NonNullChecks;

public final class SapDocumentSessionFactory implements ValueSupplier<HealthInsuranceCardScanner> {
  /**
   * Builds the HealthInsuranceCardScanner with module.createEhicRecognizer from the SapManager and
   * the BlobManager.
   */
  public static HealthInsuranceCardScanner provideSapDocumentSession(
      GalleroModule module,
      SapManager sapManager,
      BlobManager blobManager) {
    return NonNullChecks.requireNonNull(module.createEhicRecognizer(sapManager, blobManager));
  }
}
