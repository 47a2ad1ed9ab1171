/*
 * Fills the two injected fields of a BaseFinderDocumentScannerActivity. injectMembers reads a
 * CameraUiSettings and a ViewModelProvider.Factory from the providers stored at construction. The
 * settings are written through NFBaseActivity_MembersInjector, the injector for the class that
 * declares that field.
 */
package io.gallero.sdk.ui.view.camera;

import androidx.lifecycle.ViewModelProvider;

import javax.inject.Provider;

import io.gallero.sdk.ui.camera.CameraUiSettings;
import io.gallero.sdk.ui.view.base.NFBaseActivity_MembersInjector;

import dagger.MembersInjector;

public final class BaseFinderDocumentScannerActivity_MembersInjector implements MembersInjector<BaseFinderDocumentScannerActivity> {
	private final Provider<CameraUiSettings> cameraUiSettingsProvider;

	private final Provider<ViewModelProvider.Factory> factoryProvider;

	public BaseFinderDocumentScannerActivity_MembersInjector(Provider<CameraUiSettings> cameraUiSettingsProvider, Provider<ViewModelProvider.Factory> factoryProvider) {
		this.cameraUiSettingsProvider = cameraUiSettingsProvider;
		this.factoryProvider = factoryProvider;
	}

	/**
	 * Static equivalent of the constructor; each call returns a new injector.
	 */
	public static MembersInjector<BaseFinderDocumentScannerActivity> create(Provider<CameraUiSettings> cameraUiSettingsProvider, Provider<ViewModelProvider.Factory> factoryProvider) {
		return new BaseFinderDocumentScannerActivity_MembersInjector(cameraUiSettingsProvider, factoryProvider);
	}

	public static void injectFactory(BaseFinderDocumentScannerActivity instance, ViewModelProvider.Factory factory) {
		instance.factory = factory;
	}

	@Override
	public void injectMembers(BaseFinderDocumentScannerActivity instance) {
		// The settings field is set before the factory. Both providers are queried afresh for
		// every activity instance.
		NFBaseActivity_MembersInjector.injectCameraUiSettings(instance, cameraUiSettingsProvider.get());
		injectFactory(instance, factoryProvider.get());
	}
}
