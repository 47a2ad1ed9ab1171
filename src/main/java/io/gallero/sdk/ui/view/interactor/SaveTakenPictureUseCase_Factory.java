/*
 * Creates SaveTakenPictureUseCase objects backed by a DraftPageFileStorage. The provider is
 * captured at construction, and every get call reads one storage from it and builds a new use case
 * through newInstance.
 */
package io.gallero.sdk.ui.view.interactor;

import javax.inject.Provider;

import io.gallero.sdk.persistence.DraftPageFileStorage;

public final class SaveTakenPictureUseCase_Factory implements Provider {
  private final Provider<DraftPageFileStorage> draftPageFileStorageProvider;

  public SaveTakenPictureUseCase_Factory(
      Provider<DraftPageFileStorage> draftPageFileStorageProvider) {
    this.draftPageFileStorageProvider = draftPageFileStorageProvider;
  }

  public static SaveTakenPictureUseCase_Factory create(
      Provider<DraftPageFileStorage> draftPageFileStorageProvider) {
    return new SaveTakenPictureUseCase_Factory(draftPageFileStorageProvider);
  }

  /**
   * Wraps the given storage in a new use case on each call, passing the value through unchanged.
   */
  public static SaveTakenPictureUseCase newInstance(DraftPageFileStorage draftPageFileStorage) {
    return new SaveTakenPictureUseCase(draftPageFileStorage);
  }

  @Override
  public SaveTakenPictureUseCase get() {
    return newInstance(draftPageFileStorageProvider.get());
  }
}
