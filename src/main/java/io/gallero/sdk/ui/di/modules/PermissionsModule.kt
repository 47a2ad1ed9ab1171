/*
 * Registers PermissionViewModel in the ViewModel map, built from the camera permission check use
 * case.
 */
package io.gallero.sdk.ui.di.modules

import androidx.lifecycle.ViewModel

import dagger.Module
import dagger.Provides
import dagger.multibindings.IntoMap

import io.gallero.sdk.ui.di.PerActivity
import io.gallero.sdk.ui.di.ViewModelKey
import io.gallero.sdk.ui.view.base.PermissionViewModel
import io.gallero.sdk.ui.view.interactor.CheckCameraPermissionUseCase

/**
 * Dagger module describing dependencies on PermissionViewModel level
 */
@Module
internal class PermissionsModule {

    /**
     * The ViewModelKey annotation, not the method name, decides the map key, so this entry answers
     * requests for PermissionViewModel.
     */
    @PerActivity
    @Provides
    @IntoMap
    @ViewModelKey(PermissionViewModel::class)
    fun provideBarcodeCameraViewModel(
        checkCameraPermissionUseCase: CheckCameraPermissionUseCase
    ): ViewModel = PermissionViewModel(
        checkCameraPermissionUseCase = checkCameraPermissionUseCase
    )
}
