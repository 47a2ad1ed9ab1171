package app.di.factory;

import io.gallero.sap.SapManager;

import app.blob.BlobManager;
import genericdocument.GenericDocumentRecognizer;
import provider.ValueSupplier;
import preconditions.NonNullChecks;

public final class ScanSessionFactory implements ValueSupplier<GenericDocumentRecognizer> {
  /**
   * Builds the GenericDocumentRecognizer with module.createIdCardRecognizer from the SapManager
   * and the BlobManager.
   */
  public static GenericDocumentRecognizer provideScanSession(
      GalleroModule module,
      SapManager sapManager,
      BlobManager blobManager) {
    return NonNullChecks.requireNonNull(module.createIdCardRecognizer(sapManager, blobManager));
  }
}
