package io.gallero.sdk.ui.di.modules;

import androidx.lifecycle.ViewModel;

import supply.ValueSupplier;

import io.gallero.sdk.core.contourdetector.ContourDetector;
import io.gallero.sdk.process.ImageProcessor;
import io.gallero.sdk.ui.coroutines.IDispatchersProvider;
import io.gallero.sdk.ui.result.ResultRepository;

import app.check.RecognitionStrategy;

import wiring.NonNullChecks;

/**
 * Provider for the check camera view model; it resolves five dependencies and calls the module on
 * each get().
 */
public final class CheckModule_ProvideCheckCameraViewModelFactory implements ValueSupplier<ViewModel> {
  private final CheckModule module;

  private final ValueSupplier<RecognitionStrategy> checkRecognizerProvider;

  private final ValueSupplier<ContourDetector> contourDetectorProvider;

  private final ValueSupplier<ImageProcessor> imageProcessorProvider;

  private final ValueSupplier<IDispatchersProvider> dispatchersProvider;

  private final ValueSupplier<ResultRepository<Object>> checkRecognizerResultRepositoryProvider;

  public CheckModule_ProvideCheckCameraViewModelFactory(CheckModule module,
      ValueSupplier<RecognitionStrategy> checkRecognizerProvider,
      ValueSupplier<ContourDetector> contourDetectorProvider,
      ValueSupplier<ImageProcessor> imageProcessorProvider,
      ValueSupplier<IDispatchersProvider> dispatchersProvider,
      ValueSupplier<ResultRepository<Object>> checkRecognizerResultRepositoryProvider) {
    this.module = module;
    this.checkRecognizerProvider = checkRecognizerProvider;
    this.contourDetectorProvider = contourDetectorProvider;
    this.imageProcessorProvider = imageProcessorProvider;
    this.dispatchersProvider = dispatchersProvider;
    this.checkRecognizerResultRepositoryProvider = checkRecognizerResultRepositoryProvider;
  }

  /**
   * The result repository is fetched through its own supplier, so each call may get a new
   * repository unless that supplier caches.
   */
  @Override
  public ViewModel get() {
    return provideCheckCameraViewModel(module, checkRecognizerProvider.get(), contourDetectorProvider.get(), imageProcessorProvider.get(), dispatchersProvider.get(), checkRecognizerResultRepositoryProvider.get());
  }

  public static CheckModule_ProvideCheckCameraViewModelFactory create(CheckModule module,
      ValueSupplier<RecognitionStrategy> checkRecognizerProvider,
      ValueSupplier<ContourDetector> contourDetectorProvider,
      ValueSupplier<ImageProcessor> imageProcessorProvider,
      ValueSupplier<IDispatchersProvider> dispatchersProvider,
      ValueSupplier<ResultRepository<Object>> checkRecognizerResultRepositoryProvider) {
    return new CheckModule_ProvideCheckCameraViewModelFactory(module, checkRecognizerProvider, contourDetectorProvider, imageProcessorProvider, dispatchersProvider, checkRecognizerResultRepositoryProvider);
  }

  /**
   * A null view model from the module fails the check instead of being returned.
   */
  public static ViewModel provideCheckCameraViewModel(CheckModule instance,
      RecognitionStrategy checkRecognizer, ContourDetector contourDetector,
      ImageProcessor imageProcessor, IDispatchersProvider dispatchersProvider,
      ResultRepository<Object> checkRecognizerResultRepository) {
    return NonNullChecks.checkFromModule(instance.provideCheckCameraViewModel(checkRecognizer, contourDetector, imageProcessor, dispatchersProvider, checkRecognizerResultRepository));
  }
}
