package app.di.factory;

import android.app.Application;

import inject.ValueSupplier;
import io.gallero.sdk.persistence.BarcodeFileStorage;
import support.NonNullChecks;

/**
 * Only the static create method is used; it builds a new storage for the given application.
 */
public final class BarcodeFileStorageFactory implements ValueSupplier<BarcodeFileStorage> {
  public static BarcodeFileStorage create(GalleroModule instance, Application application) {
    return NonNullChecks.checkNotNullFromProvides(instance.createBarcodeFileStorage(application));
  }
}
