/*
 * Registers MrzCameraViewModel in the ViewModel map. The MrzScanningSession is not created here:
 * it is passed to the module's constructor, so whoever builds the component decides which session
 * the ViewModel gets.
 */
package io.gallero.sdk.ui.di.modules

import androidx.lifecycle.ViewModel

import dagger.Module
import dagger.Provides
import dagger.multibindings.IntoMap

import app.mrz.MRZScannerSource

import io.gallero.sdk.ui.di.PerActivity
import io.gallero.sdk.ui.di.ViewModelKey
import io.gallero.sdk.ui.view.mrz.MrzCameraViewModel
import io.gallero.sdk.ui.view.mrz.MrzScanningSession

/**
 * Dagger module describing dependencies on MRZ Scanner level
 */
@Module
internal class MrzModule(private val mrzScanningSession: MrzScanningSession) {

    /**
     * The session parameter is resolved through provideMrzScanningSession below, not through the
     * constructor property directly.
     */
    @PerActivity
    @Provides
    @IntoMap
    @ViewModelKey(MrzCameraViewModel::class)
    fun provideMrzCameraViewModel(
        mrzScanner: MRZScannerSource,
        mrzScanningSession: MrzScanningSession
    ): ViewModel = MrzCameraViewModel(
        mrzScanner = mrzScanner,
        mrzScanningSession = mrzScanningSession
    )

    /**
     * Exposes the session handed to the constructor; without this method Dagger could not resolve
     * MrzScanningSession.
     */
    @PerActivity
    @Provides
    internal fun provideMrzScanningSession() = mrzScanningSession
}
