package app.di.factory;

import io.gallero.sdk.ui.result.ResultRepository;
import io.gallero.sdk.ui.result.ResultStorage;

import java.util.Set;

import provider.ValueSupplier;
import preconditions.NonNullChecks;

public final class ArchiveResultRepositoryFactory implements ValueSupplier<ResultRepository<Object>> {
  /**
   * Builds the repository with module.createGenericDocumentRepository from the given set of result
   * storages.
   */
  public static ResultRepository<Object> provideArchiveResultRepository(
      GalleroModule module,
      Set<ResultStorage<Object>> resultStorages) {
    return NonNullChecks.requireNonNull(module.createGenericDocumentRepository(resultStorages));
  }
}
