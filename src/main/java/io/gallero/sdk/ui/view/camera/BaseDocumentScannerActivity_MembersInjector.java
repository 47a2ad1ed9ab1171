/*
 * Fills the two injected fields of a BaseDocumentScannerActivity. injectMembers takes a
 * CameraUiSettings and a ViewModelProvider.Factory from the stored providers. The settings go
 * through NFBaseActivity_MembersInjector because that field is declared at the NFBaseActivity
 * level.
 */
package io.gallero.sdk.ui.view.camera;

import androidx.lifecycle.ViewModelProvider;

import javax.inject.Provider;

import io.gallero.sdk.ui.camera.CameraUiSettings;
import io.gallero.sdk.ui.view.base.NFBaseActivity_MembersInjector;

import dagger.MembersInjector;

public final class BaseDocumentScannerActivity_MembersInjector implements MembersInjector<BaseDocumentScannerActivity> {
	private final Provider<CameraUiSettings> cameraUiSettingsProvider;

	private final Provider<ViewModelProvider.Factory> factoryProvider;

	public BaseDocumentScannerActivity_MembersInjector(Provider<CameraUiSettings> cameraUiSettingsProvider, Provider<ViewModelProvider.Factory> factoryProvider) {
		this.cameraUiSettingsProvider = cameraUiSettingsProvider;
		this.factoryProvider = factoryProvider;
	}

	/**
	 * Same as calling the constructor; each call yields a separate injector.
	 */
	public static MembersInjector<BaseDocumentScannerActivity> create(Provider<CameraUiSettings> cameraUiSettingsProvider, Provider<ViewModelProvider.Factory> factoryProvider) {
		return new BaseDocumentScannerActivity_MembersInjector(cameraUiSettingsProvider, factoryProvider);
	}

	public static void injectFactory(BaseDocumentScannerActivity instance, ViewModelProvider.Factory factory) {
		instance.factory = factory;
	}

	@Override
	public void injectMembers(BaseDocumentScannerActivity instance) {
		// The inherited settings field is written first, then this class's factory. Each injection
		// asks both providers again.
		NFBaseActivity_MembersInjector.injectCameraUiSettings(instance, cameraUiSettingsProvider.get());
		injectFactory(instance, factoryProvider.get());
	}
}
