package io.gallero.sdk.ui.view.edit;

import provision.ValueSupplier;

import io.gallero.sdk.persistence.Page;
import io.gallero.sdk.ui.coroutines.IDispatchersProvider;
import io.gallero.sdk.ui.view.interactor.CropAndRotateUseCase;
import io.gallero.sdk.ui.view.interactor.DetectPolygonOnPageUseCase;

/**
 * Builds an EditPolygonViewModel from four suppliers; nothing is cached, so every get call yields
 * a fresh view model and asks each supplier again.
 */
public final class EditPolygonViewModel_Factory implements ValueSupplier {
  private final ValueSupplier<Page> pageProvider;

  private final ValueSupplier<CropAndRotateUseCase> cropAndRotateUseCaseProvider;

  private final ValueSupplier<DetectPolygonOnPageUseCase> detectPolygonOnPageUseCaseProvider;

  private final ValueSupplier<IDispatchersProvider> dispatchersProvider;

  public EditPolygonViewModel_Factory(
      ValueSupplier<Page> pageProvider,
      ValueSupplier<CropAndRotateUseCase> cropAndRotateUseCaseProvider,
      ValueSupplier<DetectPolygonOnPageUseCase> detectPolygonOnPageUseCaseProvider,
      ValueSupplier<IDispatchersProvider> dispatchersProvider) {
    this.pageProvider = pageProvider;
    this.cropAndRotateUseCaseProvider = cropAndRotateUseCaseProvider;
    this.detectPolygonOnPageUseCaseProvider = detectPolygonOnPageUseCaseProvider;
    this.dispatchersProvider = dispatchersProvider;
  }

  public static EditPolygonViewModel_Factory create(ValueSupplier<Page> pageProvider,
      ValueSupplier<CropAndRotateUseCase> cropAndRotateUseCaseProvider,
      ValueSupplier<DetectPolygonOnPageUseCase> detectPolygonOnPageUseCaseProvider,
      ValueSupplier<IDispatchersProvider> dispatchersProvider) {
    return new EditPolygonViewModel_Factory(pageProvider, cropAndRotateUseCaseProvider, detectPolygonOnPageUseCaseProvider, dispatchersProvider);
  }

  /**
   * Static path for callers that already hold the four dependencies; argument order must match the
   * EditPolygonViewModel constructor, which takes them as page, crop-and-rotate, detect-polygon,
   * dispatchers.
   */
  public static EditPolygonViewModel newInstance(Page page, CropAndRotateUseCase cropAndRotateUseCase,
      DetectPolygonOnPageUseCase detectPolygonOnPageUseCase,
      IDispatchersProvider dispatchersProvider) {
    return new EditPolygonViewModel(page, cropAndRotateUseCase, detectPolygonOnPageUseCase, dispatchersProvider);
  }

  /**
   * Suppliers are resolved in constructor-argument order, left to right, so the page is obtained
   * first.
   */
  @Override
  public EditPolygonViewModel get() {
    return newInstance(pageProvider.get(), cropAndRotateUseCaseProvider.get(), detectPolygonOnPageUseCaseProvider.get(), dispatchersProvider.get());
  }
}
