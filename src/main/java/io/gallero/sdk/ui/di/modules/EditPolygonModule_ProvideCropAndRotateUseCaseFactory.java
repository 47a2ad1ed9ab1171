package io.gallero.sdk.ui.di.modules;

import dg.ValueSupplier;

import io.gallero.sdk.docprocessing.PageProcessor;
import io.gallero.sdk.ui.view.interactor.CropAndRotateUseCase;

import yb.NonNullChecks;

/**
 * Supplies a CropAndRotateUseCase built by the edit polygon module from a PageProcessor.
 */
public final class EditPolygonModule_ProvideCropAndRotateUseCaseFactory implements ValueSupplier {
  private final EditPolygonModule module;

  private final ValueSupplier<PageProcessor> pageProcessorProvider;

  public EditPolygonModule_ProvideCropAndRotateUseCaseFactory(EditPolygonModule module,
      ValueSupplier<PageProcessor> pageProcessorProvider) {
    this.module = module;
    this.pageProcessorProvider = pageProcessorProvider;
  }

  public static EditPolygonModule_ProvideCropAndRotateUseCaseFactory create(
      EditPolygonModule module, ValueSupplier<PageProcessor> pageProcessorProvider) {
    return new EditPolygonModule_ProvideCropAndRotateUseCaseFactory(module, pageProcessorProvider);
  }

  public static CropAndRotateUseCase provideCropAndRotateUseCase(EditPolygonModule instance,
      PageProcessor pageProcessor) {
    return NonNullChecks.checkNotNull(instance.provideCropAndRotateUseCase(pageProcessor));
  }

  /**
   * The page processor is fetched on every call, so each call may get a new use case.
   */
  @Override
  public CropAndRotateUseCase get() {
    return provideCropAndRotateUseCase(module, pageProcessorProvider.get());
  }
}
