/*
 * Fills the two injected fields of a BaseBarcodeScannerActivity. injectMembers pulls a
 * CameraUiSettings and a ViewModelProvider.Factory from the providers stored at construction and
 * writes them onto the instance. The camera settings field belongs to the NFBaseActivity level, so
 * it is written through that class's injector.
 */
package io.gallero.sdk.ui.view.barcode;

import androidx.lifecycle.ViewModelProvider;

import javax.inject.Provider;

import io.gallero.sdk.ui.camera.CameraUiSettings;
import io.gallero.sdk.ui.view.base.NFBaseActivity_MembersInjector;

import dagger.MembersInjector;

public final class BaseBarcodeScannerActivity_MembersInjector implements MembersInjector<BaseBarcodeScannerActivity> {
	private final Provider<CameraUiSettings> cameraUiSettingsProvider;

	private final Provider<ViewModelProvider.Factory> factoryProvider;

	public BaseBarcodeScannerActivity_MembersInjector(Provider<CameraUiSettings> cameraUiSettingsProvider, Provider<ViewModelProvider.Factory> factoryProvider) {
		this.cameraUiSettingsProvider = cameraUiSettingsProvider;
		this.factoryProvider = factoryProvider;
	}

	/**
	 * Static entry point with the same effect as the constructor; each call returns a new
	 * injector.
	 */
	public static MembersInjector<BaseBarcodeScannerActivity> create(Provider<CameraUiSettings> cameraUiSettingsProvider, Provider<ViewModelProvider.Factory> factoryProvider) {
		return new BaseBarcodeScannerActivity_MembersInjector(cameraUiSettingsProvider, factoryProvider);
	}

	public static void injectFactory(BaseBarcodeScannerActivity instance, ViewModelProvider.Factory factory) {
		instance.factory = factory;
	}

	@Override
	public void injectMembers(BaseBarcodeScannerActivity instance) {
		// The superclass field is set first, then this class's factory. Both providers are asked
		// again for every activity.
		NFBaseActivity_MembersInjector.injectCameraUiSettings(instance, cameraUiSettingsProvider.get());
		injectFactory(instance, factoryProvider.get());
	}
}
