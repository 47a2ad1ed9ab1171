package io.gallero.sdk.ui.di.modules;

import androidx.lifecycle.ViewModel;

import dg.ValueSupplier;

import io.gallero.sdk.core.contourdetector.ContourDetector;
import io.gallero.sdk.ui.coroutines.IDispatchersProvider;
import io.gallero.sdk.ui.view.interactor.FilterDraftDocumentPageUseCase;
import io.gallero.sdk.ui.view.interactor.FinalizePagesUseCase;
import io.gallero.sdk.ui.view.interactor.RemoveDraftPageUseCase;
import io.gallero.sdk.ui.view.interactor.SaveTakenPictureUseCase;

import yb.NonNullChecks;

/**
 * Same wiring as the document scanner camera factory, but backed by FinderDocumentScannerModule;
 * the two modules may build different ViewModels from identical inputs.
 */
public final class FinderDocumentScannerModule_ProvideDocumentScannerCameraViewModelFactory implements ValueSupplier {
  private final FinderDocumentScannerModule module;

  private final ValueSupplier<ContourDetector> contourDetectorProvider;

  private final ValueSupplier<SaveTakenPictureUseCase> saveTakenPictureUseCaseProvider;

  private final ValueSupplier<FilterDraftDocumentPageUseCase> filterDraftDocumentPageUseCaseProvider;

  private final ValueSupplier<RemoveDraftPageUseCase> removeDraftPageUseCaseProvider;

  private final ValueSupplier<FinalizePagesUseCase> finalizePagesUseCaseProvider;

  private final ValueSupplier<IDispatchersProvider> dispatchersProvider;

  /**
   * The suppliers are only stored; nothing is resolved until get(), so construction stays cheap
   * and free of side effects.
   */
  public FinderDocumentScannerModule_ProvideDocumentScannerCameraViewModelFactory(
      FinderDocumentScannerModule module,
      ValueSupplier<ContourDetector> contourDetectorProvider,
      ValueSupplier<SaveTakenPictureUseCase> saveTakenPictureUseCaseProvider,
      ValueSupplier<FilterDraftDocumentPageUseCase> filterDraftDocumentPageUseCaseProvider,
      ValueSupplier<RemoveDraftPageUseCase> removeDraftPageUseCaseProvider,
      ValueSupplier<FinalizePagesUseCase> finalizePagesUseCaseProvider,
      ValueSupplier<IDispatchersProvider> dispatchersProvider) {
    this.module = module;
    this.contourDetectorProvider = contourDetectorProvider;
    this.saveTakenPictureUseCaseProvider = saveTakenPictureUseCaseProvider;
    this.filterDraftDocumentPageUseCaseProvider = filterDraftDocumentPageUseCaseProvider;
    this.removeDraftPageUseCaseProvider = removeDraftPageUseCaseProvider;
    this.finalizePagesUseCaseProvider = finalizePagesUseCaseProvider;
    this.dispatchersProvider = dispatchersProvider;
  }

  public static FinderDocumentScannerModule_ProvideDocumentScannerCameraViewModelFactory create(
      FinderDocumentScannerModule module,
      ValueSupplier<ContourDetector> contourDetectorProvider,
      ValueSupplier<SaveTakenPictureUseCase> saveTakenPictureUseCaseProvider,
      ValueSupplier<FilterDraftDocumentPageUseCase> filterDraftDocumentPageUseCaseProvider,
      ValueSupplier<RemoveDraftPageUseCase> removeDraftPageUseCaseProvider,
      ValueSupplier<FinalizePagesUseCase> finalizePagesUseCaseProvider,
      ValueSupplier<IDispatchersProvider> dispatchersProvider) {
    return new FinderDocumentScannerModule_ProvideDocumentScannerCameraViewModelFactory(module, contourDetectorProvider, saveTakenPictureUseCaseProvider, filterDraftDocumentPageUseCaseProvider, removeDraftPageUseCaseProvider, finalizePagesUseCaseProvider, dispatchersProvider);
  }

  /**
   * The not-null check makes a null from the module fail here, where the module and this factory
   * meet.
   */
  public static ViewModel provideDocumentScannerCameraViewModel(
      FinderDocumentScannerModule instance, ContourDetector contourDetector,
      SaveTakenPictureUseCase saveTakenPictureUseCase,
      FilterDraftDocumentPageUseCase filterDraftDocumentPageUseCase,
      RemoveDraftPageUseCase removeDraftPageUseCase,
      FinalizePagesUseCase finalizePagesUseCase, IDispatchersProvider dispatchersProvider) {
    return NonNullChecks.checkNotNull(instance.provideDocumentScannerCameraViewModel(contourDetector, saveTakenPictureUseCase, filterDraftDocumentPageUseCase, removeDraftPageUseCase, finalizePagesUseCase, dispatchersProvider));
  }

  /**
   * All six suppliers are called on every get(), in parameter order, so a ViewModel is never
   * shared unless a supplier returns a shared value.
   */
  @Override
  public ViewModel get() {
    return provideDocumentScannerCameraViewModel(module, contourDetectorProvider.get(), saveTakenPictureUseCaseProvider.get(), filterDraftDocumentPageUseCaseProvider.get(), removeDraftPageUseCaseProvider.get(), finalizePagesUseCaseProvider.get(), dispatchersProvider.get());
  }
}
