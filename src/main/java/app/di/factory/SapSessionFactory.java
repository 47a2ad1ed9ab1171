/*
 * Turns a SapManager into a GenericTextRecognizer through a single static method.
 */
package app.di.factory;

import io.gallero.sap.SapManager;

import generictext.GenericTextRecognizer;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class SapSessionFactory {
  /**
   * Builds the GenericTextRecognizer with module.createTextLineRecognizer.
   */
  public static GenericTextRecognizer provideSapSession(
      GalleroModule module,
      SapManager sapManager) {
    // A null recognizer from the module raises NullPointerException rather than reaching the
    // caller.
    return Preconditions.checkNotNullFromProvides(module.createTextLineRecognizer(sapManager));
  }
}
