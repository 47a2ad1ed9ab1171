package io.gallero.sdk.ui.di.modules

import dagger.Module
import dagger.Provides

import io.gallero.sdk.ui.coroutines.DispatchersProvider
import io.gallero.sdk.ui.coroutines.IDispatchersProvider

/**
 * Dagger module providing the coroutine dispatchers of the screens' view models
 */
@Module
class DispatchersModule {

    /**
     * Despite the method name, this provides the dispatchers for every view model of the screen.
     */
    @Provides
    fun provideBarcodeCameraViewModel(): IDispatchersProvider = DispatchersProvider()
}
