/*
 * Obtains an MrzScanningSession directly from MrzModule with no other inputs and passes it through
 * Dagger's null check. This class holds only the module reference, so each get() asks the module
 * again.
 */
package io.gallero.sdk.ui.di.modules;

import dagger.internal.Preconditions;

import io.gallero.sdk.ui.view.mrz.MrzScanningSession;

import javax.inject.Provider;

public final class MrzModule_ProvideMrzScanningSession$rtu_ui_bundle_releaseFactory implements Provider {
  private final MrzModule module;

  public MrzModule_ProvideMrzScanningSession$rtu_ui_bundle_releaseFactory(MrzModule module) {
    this.module = module;
  }

  @Override
  public MrzScanningSession get() {
    return provideMrzScanningSession$rtu_ui_bundle_release(module);
  }

  public static MrzModule_ProvideMrzScanningSession$rtu_ui_bundle_releaseFactory create(
      MrzModule module) {
    return new MrzModule_ProvideMrzScanningSession$rtu_ui_bundle_releaseFactory(module);
  }

  public static MrzScanningSession provideMrzScanningSession$rtu_ui_bundle_release(
      MrzModule instance) {
    // A null session from the module fails here with a NullPointerException rather than reaching a
    // consumer.
    return Preconditions.checkNotNullFromProvides(instance.provideMrzScanningSession$rtu_ui_bundle_release());
  }
}
