/*
 * Builds EditPolygonViewModel objects from four providers: the Page being edited, the
 * crop-and-rotate use case, the polygon-detection use case and the dispatcher source. create only
 * wraps the providers. get pulls one value from each provider and hands them to newInstance, which
 * calls the view model's constructor. Because newInstance always uses new, every get call returns
 * a fresh view model. Whether its arguments are fresh depends on how each provider is bound.
 */
package io.gallero.sdk.ui.view.edit;

import javax.inject.Provider;

import io.gallero.sdk.persistence.Page;
import io.gallero.sdk.ui.coroutines.IDispatchersProvider;
import io.gallero.sdk.ui.view.interactor.CropAndRotateUseCase;
import io.gallero.sdk.ui.view.interactor.DetectPolygonOnPageUseCase;

public final class EditPolygonViewModel_Factory implements Provider {
  /**
   * The page is read from this provider on every get call, so the view model edits whichever Page
   * the provider returns at that moment.
   */
  private final Provider<Page> pageProvider;

  private final Provider<CropAndRotateUseCase> cropAndRotateUseCaseProvider;

  private final Provider<DetectPolygonOnPageUseCase> detectPolygonOnPageUseCaseProvider;

  private final Provider<IDispatchersProvider> dispatchersProvider;

  public EditPolygonViewModel_Factory(
      Provider<Page> pageProvider,
      Provider<CropAndRotateUseCase> cropAndRotateUseCaseProvider,
      Provider<DetectPolygonOnPageUseCase> detectPolygonOnPageUseCaseProvider,
      Provider<IDispatchersProvider> dispatchersProvider) {
    this.pageProvider = pageProvider;
    this.cropAndRotateUseCaseProvider = cropAndRotateUseCaseProvider;
    this.detectPolygonOnPageUseCaseProvider = detectPolygonOnPageUseCaseProvider;
    this.dispatchersProvider = dispatchersProvider;
  }

  public static EditPolygonViewModel_Factory create(Provider<Page> pageProvider,
      Provider<CropAndRotateUseCase> cropAndRotateUseCaseProvider,
      Provider<DetectPolygonOnPageUseCase> detectPolygonOnPageUseCaseProvider,
      Provider<IDispatchersProvider> dispatchersProvider) {
    return new EditPolygonViewModel_Factory(pageProvider, cropAndRotateUseCaseProvider, detectPolygonOnPageUseCaseProvider, dispatchersProvider);
  }

  /**
   * Usable without any providers when the caller already has the four values. The parameter order
   * must match the view model's constructor exactly.
   */
  public static EditPolygonViewModel newInstance(Page page, CropAndRotateUseCase cropAndRotateUseCase,
      DetectPolygonOnPageUseCase detectPolygonOnPageUseCase,
      IDispatchersProvider dispatchersProvider) {
    return new EditPolygonViewModel(page, cropAndRotateUseCase, detectPolygonOnPageUseCase, dispatchersProvider);
  }

  @Override
  public EditPolygonViewModel get() {
    // Providers are queried left to right in constructor-argument order, once each per call.
    return newInstance(pageProvider.get(), cropAndRotateUseCaseProvider.get(), detectPolygonOnPageUseCaseProvider.get(), dispatchersProvider.get());
  }
}
