/*
 * Calls the ValnevexAuthentication plugin through JsSide against the login pages served by
 * LoginPages. Every page address starts with its url, and LoginPages is closed after each test.
 * open() sends the login page as the initial URL and a raw JSON array of close URLs. When a close
 * URL loads, the pending open call answers with result true; a close action answers it with result
 * false instead. The static AuthorizationActivity.authorizationActivity shows whether the login
 * screen is still up, so a test that leaves it up closes it.
 */
package com.valnevex.authorization

import com.valnevex.authorization.constants.Constants
import com.valnevex.authorization.model.AuthorizationConfiguration
import com.valnevex.authorization.modules.authorization.AuthorizationActivity
import host.JsSide
import host.LoginPages
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ValnevexAuthenticationTest {

    private val pages = LoginPages()

    @After
    fun stop() = pages.close()

    private fun open(js: JsSide, closeUrls: String) =
        js.exec("ValnevexAuthentication", "open", """[{"initialUrl": "${pages.url}/login", "closeUrl": $closeUrls}]""")

    @Test
    fun openAnswersResultAndUrlWhenTheCloseUrlLoads() {
        val js = JsSide(debuggable = false)
        // single() means open answered during the exec itself, once the login page led on to the
        // close page.
        val result = open(js, """["${pages.url}/done/?from=test"]""").single()

        assertEquals("OK", result.status)
        val json = JSONObject(result.message)
        assertTrue(json.getBoolean("result"))
        // The reported URL is the /done page without the trailing slash and query given in the
        // close URL, so the match tolerates both.
        assertEquals("${pages.url}/done", json.getString("url"))
        // Reaching a close URL also clears the static screen reference.
        assertNull(AuthorizationActivity.authorizationActivity)
    }

    @Test
    fun openWithoutCloseUrlFailsWith603AndWithoutInitialUrlWith602AndShowsNothing() {
        val js = JsSide(debuggable = false)
        val noClose = js.exec("ValnevexAuthentication", "open", """[{"initialUrl": "${pages.url}/login", "closeUrl": []}]""").single()
        val noInitial = js.exec("ValnevexAuthentication", "open", """[{"closeUrl": ["${pages.url}/done"]}]""").single()

        // Status and message are joined so one assert checks both. An empty closeUrl array gives
        // 603, and a missing initialUrl gives 602.
        assertEquals("ERROR 603", "${noClose.status} ${noClose.message}")
        assertEquals("ERROR 602", "${noInitial.status} ${noInitial.message}")
        // Neither call started the login screen.
        assertNull(shadowOf(js.activity).nextStartedActivity)
    }

    @Test
    fun closeWhileShowingAnswersOpenWithResultFalse() {
        val js = JsSide(debuggable = false)
        // A close URL that is never reached leaves open unanswered and the screen showing.
        assertTrue(open(js, """["${pages.url}/elsewhere"]""").isEmpty())
        assertTrue(AuthorizationActivity.authorizationActivity != null)

        // close answers twice: its own callback and the pending open one. Callback ids count this
        // JsSide's execs, so open was 1 and close was 2.
        val results = js.exec("ValnevexAuthentication", "close").associateBy { it.callbackId }

        assertEquals("OK", results.getValue("ValnevexAuthentication2").status)
        val open = JSONObject(results.getValue("ValnevexAuthentication1").message)
        assertFalse(open.getBoolean("result"))
        // The open answer still reports the last URL loaded, the /done page.
        assertEquals("${pages.url}/done", open.getString("url"))
    }

    @Test
    fun openOptionsWithoutTheLanguageOrAPartOfASelectorTakeTheirDefaults() {
        val js = JsSide(debuggable = false)
        js.exec("ValnevexAuthentication", "open", """[{"initialUrl": "${pages.url}/login", "closeUrl": ["${pages.url}/elsewhere"],
            "formSelectorsOptions": {"userNameSelector": {"attributeValue": "username"}}}]""")

        // The configuration reaches the screen as a serializable extra of its intent.
        val intent = AuthorizationActivity.authorizationActivity!!.intent
        val config = intent.getSerializableExtra(Constants.AUTHORIZATION_CONFIGURATION_EXTRA_KEY) as AuthorizationConfiguration
        assertEquals("en", config.language)
        // Only the selector's attributeValue was given, so attributeName takes its default, id;
        // the missing language likewise becomes en.
        assertEquals("id", config.usernameInput.attributeName)
        assertEquals("username", config.usernameInput.attributeValue)
        // Closes the screen so the static reference does not stay set.
        js.exec("ValnevexAuthentication", "close")
    }

    @Test
    fun biometricSettingIsStored() {
        val js = JsSide(debuggable = false)
        fun enabled() = JSONObject(js.exec("ValnevexAuthentication", "isBiometricEnabled").single().message)
            .getBoolean("isBiometricEnabled")

        // Each enable or disable is read back through isBiometricEnabled on the same JsSide.
        js.exec("ValnevexAuthentication", "enableBiometric")
        assertTrue(enabled())
        js.exec("ValnevexAuthentication", "disableBiometric")
        assertFalse(enabled())
    }

    @Test
    fun hardwareAnswerFollowsTheSensor() {
        // A fresh JsSide per call, so each answer reflects only its own fingerprintHardware flag.
        fun hardware(present: Boolean) = JSONObject(
            JsSide(debuggable = false, fingerprintHardware = present).exec("ValnevexAuthentication", "isHardwareEnabled").single().message
        ).getBoolean("isHardwareEnabled")

        assertTrue(hardware(true))
        assertFalse(hardware(false))
    }

    @Test
    fun unknownActionIsInvalid() {
        // login is not an action the plugin knows, so the answer is INVALID_ACTION.
        assertEquals("INVALID_ACTION", JsSide(debuggable = false).exec("ValnevexAuthentication", "login").single().status)
    }
}
