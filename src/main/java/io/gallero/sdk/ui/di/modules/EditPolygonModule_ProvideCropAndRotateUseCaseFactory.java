/*
 * Produces a CropAndRotateUseCase by resolving a PageProcessor from its provider and passing it to
 * EditPolygonModule.provideCropAndRotateUseCase.
 */
package io.gallero.sdk.ui.di.modules;

import javax.inject.Provider;

import io.gallero.sdk.docprocessing.PageProcessor;
import io.gallero.sdk.ui.view.interactor.CropAndRotateUseCase;

import dagger.internal.Preconditions;

public final class EditPolygonModule_ProvideCropAndRotateUseCaseFactory implements Provider {
  private final EditPolygonModule module;

  private final Provider<PageProcessor> pageProcessorProvider;

  public EditPolygonModule_ProvideCropAndRotateUseCaseFactory(EditPolygonModule module,
      Provider<PageProcessor> pageProcessorProvider) {
    this.module = module;
    this.pageProcessorProvider = pageProcessorProvider;
  }

  public static EditPolygonModule_ProvideCropAndRotateUseCaseFactory create(
      EditPolygonModule module, Provider<PageProcessor> pageProcessorProvider) {
    return new EditPolygonModule_ProvideCropAndRotateUseCaseFactory(module, pageProcessorProvider);
  }

  /**
   * Static path for a caller that already holds a PageProcessor; a null use case from the module
   * throws NullPointerException.
   */
  public static CropAndRotateUseCase provideCropAndRotateUseCase(EditPolygonModule instance,
      PageProcessor pageProcessor) {
    return Preconditions.checkNotNull(instance.provideCropAndRotateUseCase(pageProcessor));
  }

  @Override
  public CropAndRotateUseCase get() {
    // The PageProcessor is looked up on every call, not once at construction.
    return provideCropAndRotateUseCase(module, pageProcessorProvider.get());
  }
}
