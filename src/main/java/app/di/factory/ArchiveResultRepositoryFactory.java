/*
 * Turns a set of result storages into a ResultRepository<Object> by passing it to
 * module.createGenericDocumentRepository.
 */
package app.di.factory;

import io.gallero.sdk.ui.result.ResultRepository;
import io.gallero.sdk.ui.result.ResultStorage;

import java.util.Set;
import dagger.internal.Preconditions;
import javax.inject.Provider;


public final class ArchiveResultRepositoryFactory {
  public static ResultRepository<Object> provideArchiveResultRepository(
      GalleroModule module,
      Set<ResultStorage<Object>> resultStorages) {
    // checkNotNullFromProvides throws NullPointerException if the module returns null, so callers
    // never receive null.
    return Preconditions.checkNotNullFromProvides(module.createGenericDocumentRepository(resultStorages));
  }
}
