/*
 * Builds a DocumentQualityAnalyzer from the SapManager via module.createDocumentQualityAnalyzer,
 * and throws NullPointerException if the module returns null.
 */
package app.di.factory;

import io.gallero.sap.SapManager;
import io.gallero.sdk.process.DocumentQualityAnalyzer;
import dagger.internal.Preconditions;
import javax.inject.Provider;


public final class DocumentQualityAnalyzerFactory {
  public static DocumentQualityAnalyzer provideDocumentQualityAnalyzer(
      GalleroModule module,
      SapManager sapManager) {
    return Preconditions.checkNotNullFromProvides(module.createDocumentQualityAnalyzer(sapManager));
  }
}
