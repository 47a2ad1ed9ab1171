/*
 * Returns the MRZScannerSource that module.createMrzRecognizer builds from the SapManager, and
 * throws NullPointerException on null.
 */
package app.di.factory;

import io.gallero.sap.SapManager;

import app.mrz.MRZScannerSource;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class SapServiceFactory {
  public static MRZScannerSource provideSapService(GalleroModule module, SapManager sapManager) {
    return Preconditions.checkNotNullFromProvides(module.createMrzRecognizer(sapManager));
  }
}
