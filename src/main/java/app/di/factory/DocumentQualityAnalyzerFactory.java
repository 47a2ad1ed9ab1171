package app.di.factory;

import io.gallero.sap.SapManager;
import io.gallero.sdk.process.DocumentQualityAnalyzer;

import provider.ValueSupplier;
import preconditions.NonNullChecks;

public final class DocumentQualityAnalyzerFactory implements ValueSupplier<DocumentQualityAnalyzer> {
  /**
   * Builds the analyzer from the SapManager.
   */
  public static DocumentQualityAnalyzer provideDocumentQualityAnalyzer(
      GalleroModule module,
      SapManager sapManager) {
    return NonNullChecks.requireNonNull(module.createDocumentQualityAnalyzer(sapManager));
  }
}
