/*
 * Supplies DocumentScannerCameraViewModel instances. get() pulls a contour detector, four page use
 * cases (save taken picture, filter draft page, remove draft page, finalize pages) and a
 * dispatchers provider from the six stored providers. It then hands them to newInstance, which
 * calls the view model constructor. create and the constructor only store providers, so no
 * dependency is resolved until get() is called. newInstance lets a caller pass the six objects
 * directly.
 */
package io.gallero.sdk.ui.view.camera;

import javax.inject.Provider;

import io.gallero.sdk.core.contourdetector.ContourDetector;
import io.gallero.sdk.ui.coroutines.IDispatchersProvider;
import io.gallero.sdk.ui.view.interactor.FilterDraftDocumentPageUseCase;
import io.gallero.sdk.ui.view.interactor.FinalizePagesUseCase;
import io.gallero.sdk.ui.view.interactor.RemoveDraftPageUseCase;
import io.gallero.sdk.ui.view.interactor.SaveTakenPictureUseCase;

public final class DocumentScannerCameraViewModel_Factory implements Provider {
	/**
	 * The field is named scannerProvider, but it supplies the ContourDetector that newInstance
	 * passes as the view model's scanner argument.
	 */
	private final Provider<ContourDetector> scannerProvider;

	private final Provider<SaveTakenPictureUseCase> saveTakenPictureUseCaseProvider;

	private final Provider<FilterDraftDocumentPageUseCase> filterDraftDocumentPageUseCaseProvider;

	private final Provider<RemoveDraftPageUseCase> removeDraftPageUseCaseProvider;

	private final Provider<FinalizePagesUseCase> finalizePagesUseCaseProvider;

	private final Provider<IDispatchersProvider> dispatchersProvider;

	/**
	 * Providers are stored without null checks. A null one fails with NullPointerException only
	 * when get() dereferences it.
	 */
	public DocumentScannerCameraViewModel_Factory(Provider<ContourDetector> scannerProvider,
		Provider<SaveTakenPictureUseCase> saveTakenPictureUseCaseProvider,
		Provider<FilterDraftDocumentPageUseCase> filterDraftDocumentPageUseCaseProvider,
		Provider<RemoveDraftPageUseCase> removeDraftPageUseCaseProvider,
		Provider<FinalizePagesUseCase> finalizePagesUseCaseProvider,
		Provider<IDispatchersProvider> dispatchersProvider) {
		this.scannerProvider = scannerProvider;
		this.saveTakenPictureUseCaseProvider = saveTakenPictureUseCaseProvider;
		this.filterDraftDocumentPageUseCaseProvider = filterDraftDocumentPageUseCaseProvider;
		this.removeDraftPageUseCaseProvider = removeDraftPageUseCaseProvider;
		this.finalizePagesUseCaseProvider = finalizePagesUseCaseProvider;
		this.dispatchersProvider = dispatchersProvider;
	}

	public static DocumentScannerCameraViewModel_Factory create(Provider<ContourDetector> scannerProvider,
		Provider<SaveTakenPictureUseCase> saveTakenPictureUseCaseProvider,
		Provider<FilterDraftDocumentPageUseCase> filterDraftDocumentPageUseCaseProvider,
		Provider<RemoveDraftPageUseCase> removeDraftPageUseCaseProvider,
		Provider<FinalizePagesUseCase> finalizePagesUseCaseProvider,
		Provider<IDispatchersProvider> dispatchersProvider) {
		return new DocumentScannerCameraViewModel_Factory(scannerProvider, saveTakenPictureUseCaseProvider, filterDraftDocumentPageUseCaseProvider, removeDraftPageUseCaseProvider, finalizePagesUseCaseProvider, dispatchersProvider);
	}

	/**
	 * The parameter order mirrors the view model constructor: detector, the four use cases, then
	 * dispatchers.
	 */
	public static DocumentScannerCameraViewModel newInstance(ContourDetector scanner,
		SaveTakenPictureUseCase saveTakenPictureUseCase,
		FilterDraftDocumentPageUseCase filterDraftDocumentPageUseCase,
		RemoveDraftPageUseCase removeDraftPageUseCase, FinalizePagesUseCase finalizePagesUseCase,
		IDispatchersProvider dispatchersProvider) {
		return new DocumentScannerCameraViewModel(scanner, saveTakenPictureUseCase, filterDraftDocumentPageUseCase, removeDraftPageUseCase, finalizePagesUseCase, dispatchersProvider);
	}

	@Override
	public DocumentScannerCameraViewModel get() {
		// Nothing is cached here, so every call builds a new view model. Whether its dependencies
		// are fresh or shared objects depends on how each provider is bound.
		return newInstance(scannerProvider.get(), saveTakenPictureUseCaseProvider.get(), filterDraftDocumentPageUseCaseProvider.get(), removeDraftPageUseCaseProvider.get(), finalizePagesUseCaseProvider.get(), dispatchersProvider.get());
	}
}
