/*
 * Static helper only: it builds a BarcodeFileStorage from the Application through the module and
 * throws NullPointerException on a null result.
 */
package app.di.factory;

import android.app.Application;

import io.gallero.sdk.persistence.BarcodeFileStorage;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class BarcodeFileStorageFactory {
  public static BarcodeFileStorage create(GalleroModule instance, Application application) {
    return Preconditions.checkNotNullFromProvides(instance.createBarcodeFileStorage(application));
  }
}
