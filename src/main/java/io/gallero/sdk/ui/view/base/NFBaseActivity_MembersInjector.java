/*
 * Writes a CameraUiSettings from the stored provider into an NFBaseActivity's cameraUiSettings
 * field. The static injectCameraUiSettings is also called by the barcode and document scanner
 * activity injectors, so they set this inherited field the same way.
 */
package io.gallero.sdk.ui.view.base;

import javax.inject.Provider;

import io.gallero.sdk.ui.camera.CameraUiSettings;

import dagger.MembersInjector;

public final class NFBaseActivity_MembersInjector implements MembersInjector<NFBaseActivity> {
	private final Provider<CameraUiSettings> cameraUiSettingsProvider;

	public NFBaseActivity_MembersInjector(Provider<CameraUiSettings> cameraUiSettingsProvider) {
		this.cameraUiSettingsProvider = cameraUiSettingsProvider;
	}

	public static MembersInjector<NFBaseActivity> create(Provider<CameraUiSettings> cameraUiSettingsProvider) {
		return new NFBaseActivity_MembersInjector(cameraUiSettingsProvider);
	}

	/**
	 * The value is assigned as given, with no check.
	 */
	public static void injectCameraUiSettings(NFBaseActivity instance, CameraUiSettings cameraUiSettings) {
		instance.cameraUiSettings = cameraUiSettings;
	}

	@Override
	public void injectMembers(NFBaseActivity instance) {
		injectCameraUiSettings(instance, cameraUiSettingsProvider.get());
	}
}
