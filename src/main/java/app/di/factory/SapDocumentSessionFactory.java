/*
 * Returns the HealthInsuranceCardScanner that module.createEhicRecognizer builds from the
 * SapManager and BlobManager; a null result throws NullPointerException.
 */
package app.di.factory;

import io.gallero.sap.SapManager;

import app.blob.BlobManager;
import healthinsurance.HealthInsuranceCardScanner;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class SapDocumentSessionFactory {
  public static HealthInsuranceCardScanner provideSapDocumentSession(
      GalleroModule module,
      SapManager sapManager,
      BlobManager blobManager) {
    return Preconditions.checkNotNullFromProvides(module.createEhicRecognizer(sapManager, blobManager));
  }
}
