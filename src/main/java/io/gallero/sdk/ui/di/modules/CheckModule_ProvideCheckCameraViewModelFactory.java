/*
 * Adapts the check module's camera view-model method into a Provider. A recognition strategy,
 * contour detector, image processor, dispatchers provider and result repository are supplied as
 * providers and resolved on each get. They are then passed to the module, and its result is
 * checked for null. A static create method builds the adapter, and a static provide method calls
 * the module with ready values.
 */
package io.gallero.sdk.ui.di.modules;

import androidx.lifecycle.ViewModel;

import javax.inject.Provider;

import io.gallero.sdk.core.contourdetector.ContourDetector;
import io.gallero.sdk.process.ImageProcessor;
import io.gallero.sdk.ui.coroutines.IDispatchersProvider;
import io.gallero.sdk.ui.result.ResultRepository;

import app.check.RecognitionStrategy;

import dagger.internal.Preconditions;

public final class CheckModule_ProvideCheckCameraViewModelFactory implements Provider<ViewModel> {
  private final CheckModule module;

  private final Provider<RecognitionStrategy> checkRecognizerProvider;

  private final Provider<ContourDetector> contourDetectorProvider;

  private final Provider<ImageProcessor> imageProcessorProvider;

  private final Provider<IDispatchersProvider> dispatchersProvider;

  /**
   * Typed to Object results, which matches what the result-repository factory for the check module
   * produces.
   */
  private final Provider<ResultRepository<Object>> checkRecognizerResultRepositoryProvider;

  public CheckModule_ProvideCheckCameraViewModelFactory(CheckModule module,
      Provider<RecognitionStrategy> checkRecognizerProvider,
      Provider<ContourDetector> contourDetectorProvider,
      Provider<ImageProcessor> imageProcessorProvider,
      Provider<IDispatchersProvider> dispatchersProvider,
      Provider<ResultRepository<Object>> checkRecognizerResultRepositoryProvider) {
    this.module = module;
    this.checkRecognizerProvider = checkRecognizerProvider;
    this.contourDetectorProvider = contourDetectorProvider;
    this.imageProcessorProvider = imageProcessorProvider;
    this.dispatchersProvider = dispatchersProvider;
    this.checkRecognizerResultRepositoryProvider = checkRecognizerResultRepositoryProvider;
  }

  /**
   * No caching: each call resolves all five dependencies in declared order and requests a new view
   * model. Because the repository provider is resolved here too, a shared repository needs caching
   * at the repository provider, not at this one.
   */
  @Override
  public ViewModel get() {
    return provideCheckCameraViewModel(module, checkRecognizerProvider.get(), contourDetectorProvider.get(), imageProcessorProvider.get(), dispatchersProvider.get(), checkRecognizerResultRepositoryProvider.get());
  }

  public static CheckModule_ProvideCheckCameraViewModelFactory create(CheckModule module,
      Provider<RecognitionStrategy> checkRecognizerProvider,
      Provider<ContourDetector> contourDetectorProvider,
      Provider<ImageProcessor> imageProcessorProvider,
      Provider<IDispatchersProvider> dispatchersProvider,
      Provider<ResultRepository<Object>> checkRecognizerResultRepositoryProvider) {
    return new CheckModule_ProvideCheckCameraViewModelFactory(module, checkRecognizerProvider, contourDetectorProvider, imageProcessorProvider, dispatchersProvider, checkRecognizerResultRepositoryProvider);
  }

  /**
   * Throws a NullPointerException through checkNotNullFromProvides if the module returns null for
   * the view model.
   */
  public static ViewModel provideCheckCameraViewModel(CheckModule instance,
      RecognitionStrategy checkRecognizer, ContourDetector contourDetector,
      ImageProcessor imageProcessor, IDispatchersProvider dispatchersProvider,
      ResultRepository<Object> checkRecognizerResultRepository) {
    return Preconditions.checkNotNullFromProvides(instance.provideCheckCameraViewModel(checkRecognizer, contourDetector, imageProcessor, dispatchersProvider, checkRecognizerResultRepository));
  }
}
