package app.di.factory;

import io.gallero.sap.SapManager;
import io.gallero.sdk.process.ImageProcessor;

import provider.ValueSupplier;
import app.check.RecognitionStrategy;
import preconditions.NonNullChecks;

public final class SapImageSessionFactory implements ValueSupplier<RecognitionStrategy> {
  /**
   * Builds the RecognitionStrategy with module.createCheckScanner. The result is passed through
   * NonNullChecks.requireNonNull.
   */
  public static RecognitionStrategy provideSapImageSession(
      GalleroModule module,
      SapManager sapManager,
      ImageProcessor imageProcessor) {
    return NonNullChecks.requireNonNull(module.createCheckScanner(sapManager, imageProcessor));
  }
}
