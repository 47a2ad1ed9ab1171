/*
 * Builds the edit polygon ViewModel from a CropAndRotateUseCase, a DetectPolygonOnPageUseCase and
 * an IDispatchersProvider. These are the types that the crop-and-rotate, detect-polygon and
 * dispatcher factories in this package produce. Providers are held until get runs. The resolved
 * values are then given to EditPolygonModule.provideEditPolygonViewModel, and a null result is
 * rejected.
 */
package io.gallero.sdk.ui.di.modules;

import androidx.lifecycle.ViewModel;

import javax.inject.Provider;

import io.gallero.sdk.ui.coroutines.IDispatchersProvider;
import io.gallero.sdk.ui.view.interactor.CropAndRotateUseCase;
import io.gallero.sdk.ui.view.interactor.DetectPolygonOnPageUseCase;

import dagger.internal.Preconditions;

public final class EditPolygonModule_ProvideEditPolygonViewModelFactory implements Provider {
  private final EditPolygonModule module;

  /**
   * Held as providers so each use case is built or fetched only when a ViewModel is requested.
   */
  private final Provider<CropAndRotateUseCase> cropAndRotateUseCaseProvider;

  private final Provider<DetectPolygonOnPageUseCase> detectPolygonOnPageUseCaseProvider;

  private final Provider<IDispatchersProvider> dispatchersProvider;

  public EditPolygonModule_ProvideEditPolygonViewModelFactory(EditPolygonModule module,
      Provider<CropAndRotateUseCase> cropAndRotateUseCaseProvider,
      Provider<DetectPolygonOnPageUseCase> detectPolygonOnPageUseCaseProvider,
      Provider<IDispatchersProvider> dispatchersProvider) {
    this.module = module;
    this.cropAndRotateUseCaseProvider = cropAndRotateUseCaseProvider;
    this.detectPolygonOnPageUseCaseProvider = detectPolygonOnPageUseCaseProvider;
    this.dispatchersProvider = dispatchersProvider;
  }

  /**
   * Static equivalent of the constructor, with the same parameter order.
   */
  public static EditPolygonModule_ProvideEditPolygonViewModelFactory create(EditPolygonModule module,
      Provider<CropAndRotateUseCase> cropAndRotateUseCaseProvider,
      Provider<DetectPolygonOnPageUseCase> detectPolygonOnPageUseCaseProvider,
      Provider<IDispatchersProvider> dispatchersProvider) {
    return new EditPolygonModule_ProvideEditPolygonViewModelFactory(module, cropAndRotateUseCaseProvider, detectPolygonOnPageUseCaseProvider, dispatchersProvider);
  }

  /**
   * Static path for already resolved values; the module's result goes through checkNotNull, so
   * null becomes NullPointerException.
   */
  public static ViewModel provideEditPolygonViewModel(EditPolygonModule instance,
      CropAndRotateUseCase cropAndRotateUseCase,
      DetectPolygonOnPageUseCase detectPolygonOnPageUseCase,
      IDispatchersProvider dispatchersProvider) {
    return Preconditions.checkNotNull(instance.provideEditPolygonViewModel(cropAndRotateUseCase, detectPolygonOnPageUseCase, dispatchersProvider));
  }

  @Override
  public ViewModel get() {
    // Calls the three providers once each, left to right, every time a ViewModel is requested.
    return provideEditPolygonViewModel(module, cropAndRotateUseCaseProvider.get(), detectPolygonOnPageUseCaseProvider.get(), dispatchersProvider.get());
  }
}
