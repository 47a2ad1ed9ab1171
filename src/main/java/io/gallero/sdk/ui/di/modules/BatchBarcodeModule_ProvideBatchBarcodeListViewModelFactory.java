/*
 * Adapts the batch-barcode module's list view-model method into a Provider. A decoder, a scanning
 * session and a dispatchers provider are supplied as providers and resolved together on each get.
 * The module's result is then checked for null. The static create and provide methods let a caller
 * build the adapter or call the module with values it already has.
 */
package io.gallero.sdk.ui.di.modules;

import androidx.lifecycle.ViewModel;

import javax.inject.Provider;

import quarovel.BarcodeFormattedDataDecoder;

import io.gallero.sdk.ui.coroutines.IDispatchersProvider;
import io.gallero.sdk.ui.view.barcode.BarcodeScanningSession;

import dagger.internal.Preconditions;

public final class BatchBarcodeModule_ProvideBatchBarcodeListViewModelFactory implements Provider<ViewModel> {
  private final BatchBarcodeModule module;

  private final Provider<BarcodeFormattedDataDecoder> dataMapperProvider;

  private final Provider<BarcodeScanningSession> barcodeScanningSessionProvider;

  private final Provider<IDispatchersProvider> dispatchersProvider;

  /**
   * Holds the three providers unresolved; none of them is called until get.
   */
  public BatchBarcodeModule_ProvideBatchBarcodeListViewModelFactory(BatchBarcodeModule module,
      Provider<BarcodeFormattedDataDecoder> dataMapperProvider,
      Provider<BarcodeScanningSession> barcodeScanningSessionProvider,
      Provider<IDispatchersProvider> dispatchersProvider) {
    this.module = module;
    this.dataMapperProvider = dataMapperProvider;
    this.barcodeScanningSessionProvider = barcodeScanningSessionProvider;
    this.dispatchersProvider = dispatchersProvider;
  }

  /**
   * Each call resolves the decoder, the session and the dispatchers afresh and asks the module for
   * a new view model. If the session provider is not cached, the view model receives its own new
   * session rather than one shared with other users.
   */
  @Override
  public ViewModel get() {
    return provideBatchBarcodeListViewModel(module, dataMapperProvider.get(), barcodeScanningSessionProvider.get(), dispatchersProvider.get());
  }

  public static BatchBarcodeModule_ProvideBatchBarcodeListViewModelFactory create(
      BatchBarcodeModule module,
      Provider<BarcodeFormattedDataDecoder> dataMapperProvider,
      Provider<BarcodeScanningSession> barcodeScanningSessionProvider,
      Provider<IDispatchersProvider> dispatchersProvider) {
    return new BatchBarcodeModule_ProvideBatchBarcodeListViewModelFactory(module, dataMapperProvider, barcodeScanningSessionProvider, dispatchersProvider);
  }

  /**
   * Throws a NullPointerException when the module returns null, so a null never reaches the caller
   * as a view model.
   */
  public static ViewModel provideBatchBarcodeListViewModel(BatchBarcodeModule instance,
      BarcodeFormattedDataDecoder dataMapper, BarcodeScanningSession barcodeScanningSession,
      IDispatchersProvider dispatchersProvider) {
    return Preconditions.checkNotNullFromProvides(instance.provideBatchBarcodeListViewModel(dataMapper, barcodeScanningSession, dispatchersProvider));
  }
}
