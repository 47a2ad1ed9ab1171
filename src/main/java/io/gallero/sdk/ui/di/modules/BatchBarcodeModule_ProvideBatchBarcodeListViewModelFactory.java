package io.gallero.sdk.ui.di.modules;

import androidx.lifecycle.ViewModel;

import supply.ValueSupplier;

import quarovel.BarcodeFormattedDataDecoder;

import io.gallero.sdk.ui.coroutines.IDispatchersProvider;
import io.gallero.sdk.ui.view.barcode.BarcodeScanningSession;

import wiring.NonNullChecks;

/**
 * Provider for the batch barcode list view model. Each get() resolves the decoder, session and
 * dispatchers and builds a view model from the module.
 */
public final class BatchBarcodeModule_ProvideBatchBarcodeListViewModelFactory implements ValueSupplier<ViewModel> {
  private final BatchBarcodeModule module;

  private final ValueSupplier<BarcodeFormattedDataDecoder> dataMapperProvider;

  private final ValueSupplier<BarcodeScanningSession> barcodeScanningSessionProvider;

  private final ValueSupplier<IDispatchersProvider> dispatchersProvider;

  public BatchBarcodeModule_ProvideBatchBarcodeListViewModelFactory(BatchBarcodeModule module,
      ValueSupplier<BarcodeFormattedDataDecoder> dataMapperProvider,
      ValueSupplier<BarcodeScanningSession> barcodeScanningSessionProvider,
      ValueSupplier<IDispatchersProvider> dispatchersProvider) {
    this.module = module;
    this.dataMapperProvider = dataMapperProvider;
    this.barcodeScanningSessionProvider = barcodeScanningSessionProvider;
    this.dispatchersProvider = dispatchersProvider;
  }

  /**
   * Suppliers are read fresh on every call; this class keeps no instance between calls.
   */
  @Override
  public ViewModel get() {
    return provideBatchBarcodeListViewModel(module, dataMapperProvider.get(), barcodeScanningSessionProvider.get(), dispatchersProvider.get());
  }

  public static BatchBarcodeModule_ProvideBatchBarcodeListViewModelFactory create(
      BatchBarcodeModule module,
      ValueSupplier<BarcodeFormattedDataDecoder> dataMapperProvider,
      ValueSupplier<BarcodeScanningSession> barcodeScanningSessionProvider,
      ValueSupplier<IDispatchersProvider> dispatchersProvider) {
    return new BatchBarcodeModule_ProvideBatchBarcodeListViewModelFactory(module, dataMapperProvider, barcodeScanningSessionProvider, dispatchersProvider);
  }

  /**
   * A null view model from the module fails the check here.
   */
  public static ViewModel provideBatchBarcodeListViewModel(BatchBarcodeModule instance,
      BarcodeFormattedDataDecoder dataMapper, BarcodeScanningSession barcodeScanningSession,
      IDispatchersProvider dispatchersProvider) {
    return NonNullChecks.checkFromModule(instance.provideBatchBarcodeListViewModel(dataMapper, barcodeScanningSession, dispatchersProvider));
  }
}
