/*
 * Builds the generic document camera ViewModel from a GenericDocumentScanningSession and a
 * GenericDocumentRecognizer. Both are resolved from providers when get runs and handed to
 * GenericDocumentModule.provideGenericDocumentCameraViewModel. The session type is the one
 * produced by this module's session factory, so whether this ViewModel and the field list
 * ViewModel share one session depends on how that provider is scoped.
 */
package io.gallero.sdk.ui.di.modules;

import androidx.lifecycle.ViewModel;

import javax.inject.Provider;

import io.gallero.sdk.ui.view.genericdocument.GenericDocumentScanningSession;

import dagger.internal.Preconditions;

import genericdocument.GenericDocumentRecognizer;

public final class GenericDocumentModule_ProvideGenericDocumentCameraViewModelFactory implements Provider {
  private final GenericDocumentModule module;

  private final Provider<GenericDocumentScanningSession> scanningSessionProvider;

  private final Provider<GenericDocumentRecognizer> genericDocumentRecognizerProvider;

  public GenericDocumentModule_ProvideGenericDocumentCameraViewModelFactory(
      GenericDocumentModule module,
      Provider<GenericDocumentScanningSession> scanningSessionProvider,
      Provider<GenericDocumentRecognizer> genericDocumentRecognizerProvider) {
    this.module = module;
    this.scanningSessionProvider = scanningSessionProvider;
    this.genericDocumentRecognizerProvider = genericDocumentRecognizerProvider;
  }

  /**
   * Static equivalent of the constructor; the session provider comes before the recognizer
   * provider.
   */
  public static GenericDocumentModule_ProvideGenericDocumentCameraViewModelFactory create(
      GenericDocumentModule module,
      Provider<GenericDocumentScanningSession> scanningSessionProvider,
      Provider<GenericDocumentRecognizer> genericDocumentRecognizerProvider) {
    return new GenericDocumentModule_ProvideGenericDocumentCameraViewModelFactory(module, scanningSessionProvider, genericDocumentRecognizerProvider);
  }

  /**
   * Static path for resolved values; a null ViewModel from the module makes checkNotNull throw
   * NullPointerException.
   */
  public static ViewModel provideGenericDocumentCameraViewModel(GenericDocumentModule instance,
      GenericDocumentScanningSession scanningSession,
      GenericDocumentRecognizer genericDocumentRecognizer) {
    return Preconditions.checkNotNull(instance.provideGenericDocumentCameraViewModel(scanningSession, genericDocumentRecognizer));
  }

  @Override
  public ViewModel get() {
    // Resolves the session first and the recognizer second, on every call.
    return provideGenericDocumentCameraViewModel(module, scanningSessionProvider.get(), genericDocumentRecognizerProvider.get());
  }
}
