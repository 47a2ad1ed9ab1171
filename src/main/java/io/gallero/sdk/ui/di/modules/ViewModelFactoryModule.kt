package io.gallero.sdk.ui.di.modules

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import dagger.Module
import dagger.Provides

import javax.inject.Provider

import io.gallero.sdk.ui.di.PerActivity

/**
 * This module provides the ViewModel factory built from the map of view model suppliers
 */
@Module
internal class ViewModelFactoryModule {
    @PerActivity
    @Provides
    fun bindViewModelFactory(
        providers: Map<Class<out ViewModel>, @JvmSuppressWildcards Provider<ViewModel>>
    ): ViewModelProvider.Factory {
        return ViewModelFactory(providers)
    }
}
