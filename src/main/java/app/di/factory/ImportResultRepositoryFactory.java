/*
 * Builds a ResultRepository<Object> by handing a set of ResultStorage<Object> to
 * module.createMedicalCertRepository; a null result throws NullPointerException.
 */
package app.di.factory;

import io.gallero.sdk.ui.result.ResultRepository;
import io.gallero.sdk.ui.result.ResultStorage;

import java.util.Set;
import dagger.internal.Preconditions;
import javax.inject.Provider;


public final class ImportResultRepositoryFactory {
  public static ResultRepository<Object> provideImportResultRepository(
      GalleroModule module,
      Set<ResultStorage<Object>> genericDocumentStorages) {
    return Preconditions.checkNotNullFromProvides(module.createMedicalCertRepository(genericDocumentStorages));
  }
}
