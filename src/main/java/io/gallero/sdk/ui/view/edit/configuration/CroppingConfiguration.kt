/*
 * Builds the cropping screen settings for one Page. Defaults come from the CroppingScreen.json
 * asset, which Gson parses into a map and then into the CroppingJsonConfiguration held in params.
 * fromJson first lays the caller's JSON over that map. Each setter then overwrites one field of
 * params, so the setters change whatever was loaded and the last call for a field wins.
 * nativeParams is kept beside params and carries the same page.
 */
package io.gallero.sdk.ui.view.edit.configuration

import android.util.DisplayMetrics
import di.sap.AppContextHolder
import assets.AssetJsonReader
import kotlin.math.roundToInt
import io.gallero.sdk.persistence.Page
import io.gallero.sdk.ui.configuration.json.GsonHelper
import io.gallero.sdk.ui.configuration.json.toJsonColor
import io.gallero.sdk.ui.view.base.configuration.OrientationMode
import io.gallero.sdk.ui.view.edit.configuration.json.CroppingJsonConfiguration
import io.gallero.sdk.ui.view.edit.configuration.json.CroppingNativeConfiguration
import io.gallero.sdk.ui.view.edit.configuration.json.toJson
import com.google.gson.reflect.TypeToken
import java.io.IOException

/**
 * Both public ways to create an instance read the asset file, so each needs the application
 * context from AppContextHolder and can throw IOException.
 */
class CroppingConfiguration {

    /**
     * Page to crop
     */
    val page: Page

    /**
     * Configurable params
     */
    val params: CroppingJsonConfiguration

    /**
     * By default this is a new CroppingNativeConfiguration whose page is set to the page passed
     * in, and both the public constructor and fromJson rely on that default.
     */
    val nativeParams: CroppingNativeConfiguration

    /** Constructor receiving page object */
    private constructor(page: Page, params: CroppingJsonConfiguration,
                nativeParams: CroppingNativeConfiguration = CroppingNativeConfiguration().also { it.page = page }) {
        this.page = page
        this.params = params
        this.nativeParams = nativeParams
    }

    /** Constructor receiving only page object, which uses defaults from asset file for all other properties. */
    @Throws(IOException::class)
    constructor(page: Page) : this(page, GsonHelper.prepareGson().run {
        // use closes the reader after its text is read, even when parsing throws.
        AssetJsonReader.open(AppContextHolder.getAppContext(), assetFileJson).use {
            // The text is parsed into a generic map first and then turned back into a JSON tree
            // for CroppingJsonConfiguration, the same route fromJson takes but without the merge
            // step.
            fromJson(toJsonTree(
                    fromJson<Map<String, Any?>>(it.readText(), object : TypeToken<Map<String, Any?>?>() {}.type))
                    , CroppingJsonConfiguration::class.java)
        }
    })

    fun setAccessibilityConfiguration(accessibilityConfiguration: CroppingAccessibilityConfiguration) {
        params.accessibilityConfiguration = accessibilityConfiguration.toJson()
    }

    /**
     * The color setters store the JSON form of the color int, not the int itself.
     */
    fun setAnchorPointColor(anchorPointColor: Int) {
        params.anchorPointsColor = anchorPointColor.toJsonColor()
    }

    fun setBackgroundColor(backgroundColor: Int) {
        params.backgroundColor = backgroundColor.toJsonColor()
    }

    fun setBottomBarBackgroundColor(bottomBarBackgroundColor: Int) {
        params.bottomBarBackgroundColor = bottomBarBackgroundColor.toJsonColor()
    }

    fun setBottomBarButtonsColor(bottomBarButtonsColor: Int) {
        params.bottomBarButtonsColor = bottomBarButtonsColor.toJsonColor()
    }

    fun setCancelButtonTitle(text: String) {
        params.cancelButtonTitle = text
    }

    fun setDetectButtonTitle(text: String) {
        params.detectButtonTitle = text
    }

    fun setDetectResetButtonHidden(detectResetButtonHidden: Boolean) {
        params.detectResetButtonHidden = detectResetButtonHidden
    }

    fun setDoneButtonTitle(text: String) {
        params.doneButtonTitle = text
    }

    fun setHintTitle(text: String) {
        params.hintTitle = text
    }

    fun setHintTitleColor(hintTitleColor: Int) {
        params.hintTitleColor = hintTitleColor.toJsonColor()
    }

    fun setOrientationLockMode(orientationMode: OrientationMode) {
        params.orientationLockMode = orientationMode.toJson()
    }

    fun setPolygonColor(polygonColor: Int) {
        params.polygonColor = polygonColor.toJsonColor()
    }

    fun setPolygonColorMagnetic(polygonColorMagnetic: Int) {
        params.polygonColorMagnetic = polygonColorMagnetic.toJsonColor()
    }

    fun setPolygonLineWidth(polygonLineWidth: Int) {
        // Divides the width by xdpi / DENSITY_DEFAULT (160) and rounds it. For example, a width of
        // 5 on a 320 xdpi screen gives 5 / 2 = 2.5, which is stored as 3.0. If there is no app
        // context, the field becomes null.
        params.polygonLineWidth = AppContextHolder.getAppContext()?.let {
            (polygonLineWidth / (it.resources.displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT)).roundToInt().toDouble()
        }
    }

    fun setResetButtonTitle(text: String) {
        params.resetButtonTitle = text
    }

    fun setRotateButtonHidden(rotateButtonHidden: Boolean) {
        params.rotateButtonHidden = rotateButtonHidden
    }

    fun setRotateButtonTitle(text: String) {
        params.rotateButtonTitle = text
    }

    fun setSwapTopBottomButtons(swapTopBottomButtons: Boolean) {
        params.swapTopBottomButtons = swapTopBottomButtons
    }

    fun setTopBarBackgroundColor(topBarBackgroundColor: Int) {
        params.topBarBackgroundColor = topBarBackgroundColor.toJsonColor()
    }

    fun setTopBarButtonsColor(topBarButtonsColor: Int) {
        // This value sets only the active color of the top bar buttons.
        params.topBarButtonsActiveColor = topBarButtonsColor.toJsonColor()
    }

    fun setUseButtonsAllCaps(useButtonsAllCaps: Boolean) {
        params.useButtonsAllCaps = useButtonsAllCaps
    }

    companion object {
        private const val assetFileJson = "CroppingScreen.json"

        @Throws(IOException::class)
        fun fromJson(page: Page, input: String): CroppingConfiguration {
            val configuration = GsonHelper.prepareGson().run {
                AssetJsonReader.open(AppContextHolder.getAppContext(), assetFileJson).use {
                    val dist = fromJson<Map<String, Any?>>(it.readText(), object : TypeToken<Map<String, Any?>?>() {}.type)
                    val src = fromJson<Map<String, Any>>(input, object : TypeToken<Map<String, Any>?>() {}.type)
                    // apply the given JSON on top of the defaults read from the asset file
                    AssetJsonReader.merge(src, dist)
                    // Because deserialization happens after the merge, keys missing from the input
                    // keep their values from the asset file.
                    fromJson(toJsonTree(dist), CroppingJsonConfiguration::class.java)
                }
            }
            // The default nativeParams is used here, so only params reflects the given JSON.
            return CroppingConfiguration(page, configuration)
        }
    }
}
