/*
 * Creates RemovePageUseCase objects around a Cleaner. get reads the Cleaner from the provider and
 * hands it to newInstance.
 */
package io.gallero.sdk.ui.view.interactor;

import javax.inject.Provider;

import io.gallero.sdk.persistence.cleanup.Cleaner;

public final class RemovePageUseCase_Factory implements Provider {
  private final Provider<Cleaner> cleanerProvider;

  public RemovePageUseCase_Factory(Provider<Cleaner> cleanerProvider) {
    this.cleanerProvider = cleanerProvider;
  }

  public static RemovePageUseCase_Factory create(Provider<Cleaner> cleanerProvider) {
    return new RemovePageUseCase_Factory(cleanerProvider);
  }

  /**
   * Constructs a new use case on each call. The Cleaner is passed through without checks.
   */
  public static RemovePageUseCase newInstance(Cleaner cleaner) {
    return new RemovePageUseCase(cleaner);
  }

  @Override
  public RemovePageUseCase get() {
    return newInstance(cleanerProvider.get());
  }
}
