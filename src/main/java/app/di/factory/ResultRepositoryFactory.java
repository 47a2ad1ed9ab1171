package app.di.factory;

import io.gallero.sdk.ui.result.ResultRepository;
import io.gallero.sdk.ui.result.ResultStorage;

import java.util.Set;

import provider.ValueSupplier;
import preconditions.NonNullChecks;

public final class ResultRepositoryFactory implements ValueSupplier<ResultRepository<Object>> {
  /**
   * Builds the repository from the given set of result storages with
   * module.createCheckResultRepository.
   */
  public static ResultRepository<Object> provideResultRepository(
      GalleroModule module,
      Set<ResultStorage<Object>> resultStorages) {
    return NonNullChecks.requireNonNull(module.createCheckResultRepository(resultStorages));
  }
}
