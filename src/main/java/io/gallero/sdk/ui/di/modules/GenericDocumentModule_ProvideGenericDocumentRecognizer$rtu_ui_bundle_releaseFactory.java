/*
 * Supplies a GenericDocumentRecognizer by resolving one from its provider and passing it through
 * GenericDocumentModule.provideGenericDocumentRecognizer$rtu_ui_bundle_release. Whatever that
 * module method returns, of the same type, is the result. The session and camera ViewModel
 * factories in this package take this type as a dependency.
 */
package io.gallero.sdk.ui.di.modules;

import javax.inject.Provider;

import dagger.internal.Preconditions;

import genericdocument.GenericDocumentRecognizer;

public final class GenericDocumentModule_ProvideGenericDocumentRecognizer$rtu_ui_bundle_releaseFactory implements Provider {
  private final GenericDocumentModule module;

  private final Provider<GenericDocumentRecognizer> genericDocumentRecognizerProvider;

  public GenericDocumentModule_ProvideGenericDocumentRecognizer$rtu_ui_bundle_releaseFactory(
      GenericDocumentModule module,
      Provider<GenericDocumentRecognizer> genericDocumentRecognizerProvider) {
    this.module = module;
    this.genericDocumentRecognizerProvider = genericDocumentRecognizerProvider;
  }

  public static GenericDocumentModule_ProvideGenericDocumentRecognizer$rtu_ui_bundle_releaseFactory create(
      GenericDocumentModule module,
      Provider<GenericDocumentRecognizer> genericDocumentRecognizerProvider) {
    return new GenericDocumentModule_ProvideGenericDocumentRecognizer$rtu_ui_bundle_releaseFactory(module, genericDocumentRecognizerProvider);
  }

  /**
   * Input and output share a type; the module decides what is returned. A null return throws
   * NullPointerException through checkNotNull.
   */
  public static GenericDocumentRecognizer provideGenericDocumentRecognizer$rtu_ui_bundle_release(
      GenericDocumentModule instance, GenericDocumentRecognizer genericDocumentRecognizer) {
    return Preconditions.checkNotNull(instance.provideGenericDocumentRecognizer$rtu_ui_bundle_release(genericDocumentRecognizer));
  }

  @Override
  public GenericDocumentRecognizer get() {
    // The incoming recognizer is resolved fresh from its provider on each call before being given
    // to the module.
    return provideGenericDocumentRecognizer$rtu_ui_bundle_release(module, genericDocumentRecognizerProvider.get());
  }
}
