/*
 * Produces a DetectPolygonOnPageUseCase from a ContourDetector and a PageFileStorage. Each comes
 * from its own provider when get runs and is passed to
 * EditPolygonModule.provideDetectPolygonOnPageUseCase. The result has the type that the edit
 * polygon ViewModel factory in this package takes through its provider.
 */
package io.gallero.sdk.ui.di.modules;

import javax.inject.Provider;

import io.gallero.sdk.core.contourdetector.ContourDetector;
import io.gallero.sdk.persistence.PageFileStorage;
import io.gallero.sdk.ui.view.interactor.DetectPolygonOnPageUseCase;

import dagger.internal.Preconditions;

public final class EditPolygonModule_ProvideDetectPolygonOnPageUseCaseFactory implements Provider {
  private final EditPolygonModule module;

  private final Provider<ContourDetector> contourDetectorProvider;

  private final Provider<PageFileStorage> pageFileStorageProvider;

  public EditPolygonModule_ProvideDetectPolygonOnPageUseCaseFactory(EditPolygonModule module,
      Provider<ContourDetector> contourDetectorProvider,
      Provider<PageFileStorage> pageFileStorageProvider) {
    this.module = module;
    this.contourDetectorProvider = contourDetectorProvider;
    this.pageFileStorageProvider = pageFileStorageProvider;
  }

  /**
   * Static equivalent of the constructor; the detector provider comes before the storage provider.
   */
  public static EditPolygonModule_ProvideDetectPolygonOnPageUseCaseFactory create(
      EditPolygonModule module, Provider<ContourDetector> contourDetectorProvider,
      Provider<PageFileStorage> pageFileStorageProvider) {
    return new EditPolygonModule_ProvideDetectPolygonOnPageUseCaseFactory(module, contourDetectorProvider, pageFileStorageProvider);
  }

  /**
   * Passes both values straight to the module; checkNotNull throws NullPointerException if the
   * module returns null.
   */
  public static DetectPolygonOnPageUseCase provideDetectPolygonOnPageUseCase(
      EditPolygonModule instance, ContourDetector contourDetector,
      PageFileStorage pageFileStorage) {
    return Preconditions.checkNotNull(instance.provideDetectPolygonOnPageUseCase(contourDetector, pageFileStorage));
  }

  @Override
  public DetectPolygonOnPageUseCase get() {
    // Resolves the detector first, then the storage, on each call.
    return provideDetectPolygonOnPageUseCase(module, contourDetectorProvider.get(), pageFileStorageProvider.get());
  }
}
