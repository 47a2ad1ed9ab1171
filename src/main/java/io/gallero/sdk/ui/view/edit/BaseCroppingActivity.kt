/*
 * Runs the polygon-editing screen and turns its outcome into an activity result. The cropping
 * configuration is read from the launching intent and passed to the helper before the base
 * creation runs. The layout is inflated and the license is checked, and then navigation events
 * from the view model are collected. A save returns the edited page with RESULT_OK. An invalid
 * license ends the screen with code 501.
 */
package io.gallero.sdk.ui.view.edit

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import androidx.activity.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import io.gallero.sap.SapManager
import io.gallero.sdk.persistence.Page
import io.gallero.sdk.ui.docdetector.databinding.GalleroSdkActivityCroppingBinding
import io.gallero.sdk.ui.utils.CommonNavigationEvent
import io.gallero.sdk.ui.utils.Event
import io.gallero.sdk.ui.view.base.NFBaseActivity
import io.gallero.sdk.ui.view.edit.configuration.CroppingConfigurationHelper
import io.gallero.sdk.ui.view.edit.configuration.json.CroppingJsonConfiguration
import io.gallero.sdk.ui.view.edit.configuration.json.CroppingNativeConfiguration
import javax.inject.Inject
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

abstract class BaseCroppingActivity : NFBaseActivity() {

    private lateinit var binding: GalleroSdkActivityCroppingBinding

    @Inject
    lateinit var factory: ViewModelProvider.Factory

    @Inject
    lateinit var sapManager: SapManager

    private val viewModel by viewModels<EditPolygonViewModel> { factory }

    private val configurationHelper = CroppingConfigurationHelper()

    /**
     * Returns the edited page under the "rtuResult" extra, which the result contract reads back
     * only when the code is RESULT_OK.
     */
    private fun closeEdit(page: Page) {
        val resultIntent = Intent()
        resultIntent.putExtra("rtuResult", page as Parcelable)
        setResult(Activity.RESULT_OK, resultIntent)
        finish()
    }

    /**
     * Code 501 is the value the result parser maps to isLicenseInvalid.
     */
    private fun closeEditLicenseInvalid() {
        setResult(501)
        finish()
    }

    /**
     * Only cancel, invalid-license and save events act here; any other event is ignored.
     */
    private fun handleNavigation(event: Event) {
        when (event) {
            is CommonNavigationEvent.Cancel -> cancel()
            is CommonNavigationEvent.InvalidLicense -> cancelWithInvalidLicense()
            is EditPolygonNavigationEvent.Save -> closeEdit(event.page)
            else -> { /** do nothing **/ }
        }
    }

    override fun create(savedInstanceState: Bundle?) {
        // Both configurations travel in one bundle stored under "CUSTOM_CONFIGURATION"; the native
        // one is read only when the JSON one is present.
        val newIntent = intent.getBundleExtra("CUSTOM_CONFIGURATION")
        val croppingConfig = newIntent?.getParcelable<CroppingJsonConfiguration>("CUSTOM_CONFIGURATION")
        croppingConfig?.let {
            val nativeConfig = newIntent.getParcelable<CroppingNativeConfiguration>("NATIVE_CUSTOM_CONFIGURATION")
            configurationHelper.setConfiguration(it, nativeConfig)
        }
        super.onCreate(savedInstanceState)
        binding = GalleroSdkActivityCroppingBinding.inflate(layoutInflater).apply {
            setContentView(root)
        }
        if (!sapManager.licenseStatus.isValid) {
            closeEditLicenseInvalid()
        }

        // Collection runs in lifecycleScope, so it stops when the activity is destroyed.
        viewModel.navEvents.onEach(::handleNavigation).launchIn(lifecycleScope)

        // This has to come after the binding is inflated, because the helper styles views on it.
        configurationHelper.applyConfiguration(binding, this)
        binding.polygonView.attachViewModel(viewModel)
    }
}
