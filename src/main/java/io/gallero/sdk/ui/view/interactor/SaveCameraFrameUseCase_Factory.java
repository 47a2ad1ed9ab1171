/*
 * Creates SaveCameraFrameUseCase objects backed by a DraftPageFileStorage. get reads the storage
 * from the stored provider and passes it to newInstance, which always constructs a new use case.
 */
package io.gallero.sdk.ui.view.interactor;

import javax.inject.Provider;

import io.gallero.sdk.persistence.DraftPageFileStorage;

public final class SaveCameraFrameUseCase_Factory implements Provider {
  private final Provider<DraftPageFileStorage> draftPageFileStorageProvider;

  public SaveCameraFrameUseCase_Factory(
      Provider<DraftPageFileStorage> draftPageFileStorageProvider) {
    this.draftPageFileStorageProvider = draftPageFileStorageProvider;
  }

  public static SaveCameraFrameUseCase_Factory create(
      Provider<DraftPageFileStorage> draftPageFileStorageProvider) {
    return new SaveCameraFrameUseCase_Factory(draftPageFileStorageProvider);
  }

  /**
   * Usable without the provider when the caller already holds a storage instance. No checks are
   * made on the value.
   */
  public static SaveCameraFrameUseCase newInstance(DraftPageFileStorage draftPageFileStorage) {
    return new SaveCameraFrameUseCase(draftPageFileStorage);
  }

  @Override
  public SaveCameraFrameUseCase get() {
    return newInstance(draftPageFileStorageProvider.get());
  }
}
