/*
 * Returns the RecognitionStrategy that module.createCheckScanner builds from the SapManager and an
 * ImageProcessor; a null result throws NullPointerException.
 */
package app.di.factory;

import io.gallero.sap.SapManager;
import io.gallero.sdk.process.ImageProcessor;

import app.check.RecognitionStrategy;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class SapImageSessionFactory {
  public static RecognitionStrategy provideSapImageSession(
      GalleroModule module,
      SapManager sapManager,
      ImageProcessor imageProcessor) {
    return Preconditions.checkNotNullFromProvides(module.createCheckScanner(sapManager, imageProcessor));
  }
}
