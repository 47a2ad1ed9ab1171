/*
 * Wraps the batch-barcode module's decoder method as a dependency-free Provider. It yields the
 * decoder type that the batch list view-model factory takes as its data mapper, and asks the
 * module again on every get.
 */
package io.gallero.sdk.ui.di.modules;

import javax.inject.Provider;

import quarovel.BarcodeFormattedDataDecoder;

public final class BatchBarcodeModule_ProvideFormattedBarcodeDataMapper$rtu_ui_bundle_releaseFactory implements Provider<BarcodeFormattedDataDecoder> {
  private final BatchBarcodeModule module;

  public BatchBarcodeModule_ProvideFormattedBarcodeDataMapper$rtu_ui_bundle_releaseFactory(
      BatchBarcodeModule module) {
    this.module = module;
  }

  @Override
  public BarcodeFormattedDataDecoder get() {
    return provideFormattedBarcodeDataMapper$rtu_ui_bundle_release(module);
  }

  public static BatchBarcodeModule_ProvideFormattedBarcodeDataMapper$rtu_ui_bundle_releaseFactory create(
      BatchBarcodeModule module) {
    return new BatchBarcodeModule_ProvideFormattedBarcodeDataMapper$rtu_ui_bundle_releaseFactory(module);
  }

  /**
   * Unlike the other module methods in this document, the result is returned with no null check,
   * so a null from the module reaches the caller as it is.
   */
  public static BarcodeFormattedDataDecoder provideFormattedBarcodeDataMapper$rtu_ui_bundle_release(
      BatchBarcodeModule instance) {
    return instance.provideFormattedBarcodeDataMapper$rtu_ui_bundle_release();
  }
}
