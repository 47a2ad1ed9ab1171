package app.di.factory;

import io.gallero.sdk.ui.result.ResultRepository;
import io.gallero.sdk.ui.result.ResultStorage;

import java.util.Set;

import provider.ValueSupplier;
import preconditions.NonNullChecks;

public final class ImportResultRepositoryFactory implements ValueSupplier<ResultRepository<Object>> {
  /**
   * Builds the repository with module.createMedicalCertRepository from the given set of storages.
   */
  public static ResultRepository<Object> provideImportResultRepository(
      GalleroModule module,
      Set<ResultStorage<Object>> genericDocumentStorages) {
    return NonNullChecks.requireNonNull(module.createMedicalCertRepository(genericDocumentStorages));
  }
}
