/*
 * Builds BatchBarcodeListViewModel instances on request. get() draws a decoder, a scanning session
 * and a dispatchers provider from the three stored providers, then passes them to newInstance,
 * which calls the view model constructor. Callers that already hold the three objects can call
 * newInstance directly and skip the providers. The constructor and create only store the
 * providers, so no dependency is resolved until get() runs.
 */
package io.gallero.sdk.ui.view.barcode.batch;

import javax.inject.Provider;

import quarovel.BarcodeFormattedDataDecoder;

import io.gallero.sdk.ui.coroutines.IDispatchersProvider;
import io.gallero.sdk.ui.view.barcode.BarcodeScanningSession;

public final class BatchBarcodeListViewModel_Factory implements Provider {
	private final Provider<BarcodeFormattedDataDecoder> dataMapperProvider;

	private final Provider<BarcodeScanningSession> barcodeScanningSessionProvider;

	private final Provider<IDispatchersProvider> dispatchersProvider;

	public BatchBarcodeListViewModel_Factory(Provider<BarcodeFormattedDataDecoder> dataMapperProvider,
		Provider<BarcodeScanningSession> barcodeScanningSessionProvider,
		Provider<IDispatchersProvider> dispatchersProvider) {
		this.dataMapperProvider = dataMapperProvider;
		this.barcodeScanningSessionProvider = barcodeScanningSessionProvider;
		this.dispatchersProvider = dispatchersProvider;
	}

	public static BatchBarcodeListViewModel_Factory create(Provider<BarcodeFormattedDataDecoder> dataMapperProvider,
		Provider<BarcodeScanningSession> barcodeScanningSessionProvider,
		Provider<IDispatchersProvider> dispatchersProvider) {
		return new BatchBarcodeListViewModel_Factory(dataMapperProvider, barcodeScanningSessionProvider, dispatchersProvider);
	}

	/**
	 * The argument order here follows the view model constructor: decoder, session, dispatchers.
	 */
	public static BatchBarcodeListViewModel newInstance(BarcodeFormattedDataDecoder dataMapper,
		BarcodeScanningSession barcodeScanningSession, IDispatchersProvider dispatchersProvider) {
		return new BatchBarcodeListViewModel(dataMapper, barcodeScanningSession, dispatchersProvider);
	}

	@Override
	public BatchBarcodeListViewModel get() {
		// Nothing is cached here, so every call returns a new view model built from whatever the
		// providers hand out at that moment.
		return newInstance(dataMapperProvider.get(), barcodeScanningSessionProvider.get(), dispatchersProvider.get());
	}
}
