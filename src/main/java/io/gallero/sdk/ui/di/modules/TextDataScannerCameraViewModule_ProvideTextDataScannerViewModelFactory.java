/*
 * Builds the text data scanner ViewModel from a GenericTextRecognizer. get() pulls the recognizer
 * from its Provider when called and routes it through the static provide method. That method asks
 * the module for the ViewModel and rejects null.
 */
package io.gallero.sdk.ui.di.modules;

import androidx.lifecycle.ViewModel;

import dagger.internal.Preconditions;

import generictext.GenericTextRecognizer;

import javax.inject.Provider;

public final class TextDataScannerCameraViewModule_ProvideTextDataScannerViewModelFactory implements Provider {
  private final TextDataScannerCameraViewModule module;

  private final Provider<GenericTextRecognizer> genericTextRecognizerProvider;

  public TextDataScannerCameraViewModule_ProvideTextDataScannerViewModelFactory(
      TextDataScannerCameraViewModule module,
      Provider<GenericTextRecognizer> genericTextRecognizerProvider) {
    this.module = module;
    this.genericTextRecognizerProvider = genericTextRecognizerProvider;
  }

  @Override
  public ViewModel get() {
    // The recognizer is resolved on each call. Sharing between ViewModels therefore depends only
    // on the scope of its Provider.
    return provideTextDataScannerViewModel(module, genericTextRecognizerProvider.get());
  }

  public static TextDataScannerCameraViewModule_ProvideTextDataScannerViewModelFactory create(
      TextDataScannerCameraViewModule module,
      Provider<GenericTextRecognizer> genericTextRecognizerProvider) {
    return new TextDataScannerCameraViewModule_ProvideTextDataScannerViewModelFactory(module, genericTextRecognizerProvider);
  }

  public static ViewModel provideTextDataScannerViewModel(TextDataScannerCameraViewModule instance,
      GenericTextRecognizer genericTextRecognizer) {
    // Usable directly when a recognizer is already at hand. Null from the module fails here with a
    // NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideTextDataScannerViewModel(genericTextRecognizer));
  }
}
