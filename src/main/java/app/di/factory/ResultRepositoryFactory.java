/*
 * Builds a ResultRepository<Object> by passing a set of ResultStorage<Object> to
 * module.createCheckResultRepository; a null result throws NullPointerException.
 */
package app.di.factory;

import io.gallero.sdk.ui.result.ResultRepository;
import io.gallero.sdk.ui.result.ResultStorage;

import java.util.Set;
import dagger.internal.Preconditions;
import javax.inject.Provider;


public final class ResultRepositoryFactory {
  public static ResultRepository<Object> provideResultRepository(
      GalleroModule module,
      Set<ResultStorage<Object>> resultStorages) {
    return Preconditions.checkNotNullFromProvides(module.createCheckResultRepository(resultStorages));
  }
}
