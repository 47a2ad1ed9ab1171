/*
 * Returns the GenericDocumentRecognizer that module.createIdCardRecognizer builds from the
 * SapManager and BlobManager; a null result throws NullPointerException.
 */
package app.di.factory;

import io.gallero.sap.SapManager;

import app.blob.BlobManager;
import genericdocument.GenericDocumentRecognizer;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ScanSessionFactory {
  public static GenericDocumentRecognizer provideScanSession(
      GalleroModule module,
      SapManager sapManager,
      BlobManager blobManager) {
    return Preconditions.checkNotNullFromProvides(module.createIdCardRecognizer(sapManager, blobManager));
  }
}
