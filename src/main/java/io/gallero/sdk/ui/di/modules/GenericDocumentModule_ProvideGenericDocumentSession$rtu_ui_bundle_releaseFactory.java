/*
 * Creates a GenericDocumentScanningSession from a GenericDocumentRecognizer via
 * GenericDocumentModule.provideGenericDocumentSession$rtu_ui_bundle_release. The recognizer is
 * fetched from its provider inside get. Sessions produced here are what the camera and field list
 * ViewModel factories in this package take through their session providers.
 */
package io.gallero.sdk.ui.di.modules;

import javax.inject.Provider;

import io.gallero.sdk.ui.view.genericdocument.GenericDocumentScanningSession;

import dagger.internal.Preconditions;

import genericdocument.GenericDocumentRecognizer;

public final class GenericDocumentModule_ProvideGenericDocumentSession$rtu_ui_bundle_releaseFactory implements Provider {
  private final GenericDocumentModule module;

  private final Provider<GenericDocumentRecognizer> genericDocumentRecognizerProvider;

  public GenericDocumentModule_ProvideGenericDocumentSession$rtu_ui_bundle_releaseFactory(
      GenericDocumentModule module,
      Provider<GenericDocumentRecognizer> genericDocumentRecognizerProvider) {
    this.module = module;
    this.genericDocumentRecognizerProvider = genericDocumentRecognizerProvider;
  }

  public static GenericDocumentModule_ProvideGenericDocumentSession$rtu_ui_bundle_releaseFactory create(
      GenericDocumentModule module,
      Provider<GenericDocumentRecognizer> genericDocumentRecognizerProvider) {
    return new GenericDocumentModule_ProvideGenericDocumentSession$rtu_ui_bundle_releaseFactory(module, genericDocumentRecognizerProvider);
  }

  /**
   * Static path for a caller holding a recognizer; a null session from the module throws
   * NullPointerException.
   */
  public static GenericDocumentScanningSession provideGenericDocumentSession$rtu_ui_bundle_release(
      GenericDocumentModule instance, GenericDocumentRecognizer genericDocumentRecognizer) {
    return Preconditions.checkNotNull(instance.provideGenericDocumentSession$rtu_ui_bundle_release(genericDocumentRecognizer));
  }

  @Override
  public GenericDocumentScanningSession get() {
    // Each call resolves a recognizer and asks the module again, so without scoping on the
    // providing side every call can yield a separate session.
    return provideGenericDocumentSession$rtu_ui_bundle_release(module, genericDocumentRecognizerProvider.get());
  }
}
