package app.di.factory;

import io.gallero.sap.SapManager;

import provider.ValueSupplier;
import textline.SapSession;
import preconditions.NonNullChecks;

public final class SapSessionFactory implements ValueSupplier<SapSession> {
  /**
   * Builds the SapSession with module.createTextLineRecognizer.
   */
  public static SapSession provideSapSession(
      GalleroModule module,
      SapManager sapManager) {
    return NonNullChecks.requireNonNull(module.createTextLineRecognizer(sapManager));
  }
}
