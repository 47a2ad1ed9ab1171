package io.gallero.sdk.ui.view.interactor;

import provision.ValueSupplier;

import io.gallero.sdk.persistence.DraftPageFileStorage;

/**
 * Supplies a new SaveCameraFrameUseCase on each get call, built from the supplied
 * DraftPageFileStorage; the supplier is asked every time.
 */
public final class SaveCameraFrameUseCase_Factory implements ValueSupplier {
  private final ValueSupplier<DraftPageFileStorage> draftPageFileStorageProvider;

  public SaveCameraFrameUseCase_Factory(
      ValueSupplier<DraftPageFileStorage> draftPageFileStorageProvider) {
    this.draftPageFileStorageProvider = draftPageFileStorageProvider;
  }

  public static SaveCameraFrameUseCase_Factory create(
      ValueSupplier<DraftPageFileStorage> draftPageFileStorageProvider) {
    return new SaveCameraFrameUseCase_Factory(draftPageFileStorageProvider);
  }

  /**
   * Direct construction for callers that already hold the draft page storage.
   */
  public static SaveCameraFrameUseCase newInstance(DraftPageFileStorage draftPageFileStorage) {
    return new SaveCameraFrameUseCase(draftPageFileStorage);
  }

  @Override
  public SaveCameraFrameUseCase get() {
    return newInstance(draftPageFileStorageProvider.get());
  }
}
