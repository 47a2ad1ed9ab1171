/*
 * Gives SDK screens a shared base that either stops at creation, when the subclass's terminate
 * condition says so, or hands off to the subclass's create. Every instance that runs
 * initBaseComponents registers a local broadcast receiver keyed to its own runtime class name, so
 * the static forceCloseInternal can close a chosen screen from anywhere in the process. Camera
 * permission calls are forwarded to one PermissionAwareDelegate, which initBaseComponents binds to
 * this activity. Each cancel path sets its own result code before finishing.
 */
package io.gallero.sdk.ui.view.base

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.util.Log

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import io.gallero.sdk.ui.GalleroActivityResult

/**
 * Base Activity that implements some common functionalities across different modules. Features:
 * - Possibility to check SDK initialization;
 * - Support for the application force close at any moment with or without providing RTU UI result;
 * - Provides [Cancelable] and [Licensable] implementations.
 */
abstract class BaseActivity : AppCompatActivity(), Cancelable, Licensable, Initializable, PermissionAware {

    /**
     * Assigned in initBaseComponents and unregistered in onDestroy, so initBaseComponents must
     * have run before onDestroy reads this lateinit.
     */
    private lateinit var forceCloseBroadcastReceiver: BroadcastReceiver
    /**
     * One delegate per activity; it needs the activity passed through init before any permission
     * call.
     */
    private val permissionDelegate: PermissionAware = PermissionAwareDelegate()

    /**
     * @return associated **Terminate** condition in case SDK can't be initialized.
     */
    abstract val terminateCondition: TerminateCondition

    /**
     * Creates the Activity.
     */
    abstract fun create(savedInstanceState: Bundle?)

    /**
     * Performs the onCreate.
     */
    open fun performOnCreate(savedInstanceState: Bundle?) {
        if (terminateCondition.terminateOnCreate()) {
            // Calls AppCompatActivity.onCreate directly and skips this class's onCreate, so the
            // base components are set up by the explicit call below; passing null means no saved
            // state is restored.
            super.onCreate(null)
            initBaseComponents()
            cancelWithNotInitialized()
        } else {
            // The subclass's create is reached only when the terminate condition allows creation
            // to go ahead.
            create(savedInstanceState)
        }
    }

    /**
     * Contract for turning an activity result code and its data Intent into a typed result.
     */
    interface RtuCompanion<R : GalleroActivityResult<*>> {

        fun extractResult(resultCode: Int, data: Intent?): R
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initBaseComponents()
    }

    override fun onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(forceCloseBroadcastReceiver)
        super.onDestroy()
    }

    /**
     * Each cancel path sets its own result code before finish: 501 here, 502 when not initialized,
     * RESULT_CANCELED for a plain cancel.
     */
    override fun cancelWithInvalidLicense() {
        setResult(501)
        finish()
    }

    // It will be triggered when user try to create RTU UI but Gallero SDK is not initialized
    override fun cancelWithNotInitialized() {
        Log.e("GalleroSDK", "RTU UI screen is terminated because Gallero SDK is not initialized. Please use GalleroSDKInitializer or BarcodeGalleroSDKInitializer for the first SDK initialization.")
        setResult(502)
        finish()
    }

    override fun cancel() {
        setResult(AppCompatActivity.RESULT_CANCELED)
        finish()
    }

    override fun activateCameraPermission() {
        permissionDelegate.activateCameraPermission()
    }

    override fun init(activity: Activity) {
        permissionDelegate.init(activity)
    }

    override fun openPermissionSettings() {
        permissionDelegate.openPermissionSettings()
    }

    override fun tryAskCameraPermission() {
        permissionDelegate.tryAskCameraPermission()
    }

    private fun initBaseComponents() {
        // Binds the delegate first, so permission calls made after creation have an activity to
        // act on.
        this.init(this)
        this.forceCloseBroadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent?) {
                // Skips a null intent and rechecks that the action was built from this instance's
                // class name.
                if (intent != null && intent.action == this@BaseActivity.getForceCloseActionName()) {
                    processForceCloseIntent(intent)
                }
            }
        }
        // Registers with LocalBroadcastManager, so only broadcasts sent through it in this process
        // arrive. For example, a subclass named ScanActivity listens for the prefix followed by
        // ScanActivity.
        LocalBroadcastManager.getInstance(this)
                .registerReceiver(this.forceCloseBroadcastReceiver, IntentFilter(this@BaseActivity.getForceCloseActionName()))
    }

    private fun processForceCloseIntent(intent: Intent) {
        val keepResult = intent.getBooleanExtra(BaseActivity.RTU_UI_FORCE_CLOSE_KEEP_RESULT_ARG, false)
        if (keepResult) {
            // The base finishCurrentState is empty, so a keep-result close leaves the activity
            // open unless a subclass overrides it.
            this.finishCurrentState()
        } else {
            // A close without keep-result replaces any earlier result with RESULT_CANCELED.
            setResult(AppCompatActivity.RESULT_CANCELED)
            finish()
        }
    }

    private fun getForceCloseActionName(): String {
        // Uses the runtime class's simple name, so each subclass gets its own action, and two
        // classes with the same simple name in different packages share one.
        return BaseActivity.RTU_UI_ACTION_FORCE_CLOSE + javaClass.simpleName
    }

    /**
     * Called only from processForceCloseIntent when the broadcast asks to keep the result.
     */
    open fun finishCurrentState() {
        // For overriding
    }

    fun addFragment(containerId: Int, fragment: Fragment, tag: String = "") {
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        // An empty tag adds the fragment without a tag, so it cannot later be found by tag.
        if (tag.isEmpty()) {
            fragmentTransaction.add(containerId, fragment)
        } else {
            fragmentTransaction.add(containerId, fragment, tag)
        }
        // commit schedules the transaction instead of running it at once.
        fragmentTransaction.commit()
    }

    companion object {

        private const val RTU_UI_ACTION_FORCE_CLOSE = "GALLERO_RTU_UI_ACTION_FORCE_CLOSE"
        private const val RTU_UI_FORCE_CLOSE_KEEP_RESULT_ARG = "GALLERO_RTU_UI_FORCE_CLOSE_KEEP_RESULT_ARG"

        /**
         * Force closes the RTU UI screen of the given Activity class.
         */
        fun <T> forceCloseInternal(context: Context, clazz: Class<T>, keepGalleroActivityResult: Boolean = false) {
            // The action matches a receiver only when clazz is the exact runtime class of the open
            // screen; a superclass's name matches none.
            val intent = Intent(RTU_UI_ACTION_FORCE_CLOSE + clazz.simpleName)
            intent.putExtra(RTU_UI_FORCE_CLOSE_KEEP_RESULT_ARG, keepGalleroActivityResult)
            intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NO_ANIMATION
            // Reaches only receivers registered with LocalBroadcastManager in this process; if no
            // matching screen is open, nothing happens.
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
        }
    }
}
