/*
 * Shows a check-in confirmation screen for a card at a desk. When the user confirms, it posts a
 * token built from the card and a public key to a callback URL, then switches to a completion view
 * or an error view. The card, desk, callback URL and key all come from intent extras named by the
 * companion constants. Only an HTTP 201 reply counts as success; it saves a CheckIn holding the
 * desk and the current time through StorageService. A network failure or any other status shows
 * the error view, and "try again" goes back to the confirm view.
 */
package ch.ti8m.vk.vicsdk

import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import ch.ti8m.vk.vicsdk.api.model.Card
import ch.ti8m.vk.vicsdk.api.model.CheckIn
import ch.ti8m.vk.vicsdk.databinding.ActivityCheckInBinding
import ch.ti8m.vk.vicsdk.utils.StorageService
import ch.ti8m.vk.vicsdk.utils.createSelectiveDisclosureResponse
import java.io.IOException
import java.util.Date
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import java.net.HttpURLConnection

class CheckInActivity : BaseActivity() {

    private lateinit var binding: ActivityCheckInBinding
    /**
     * Set once in onCreate; generateSelectiveDisclosureResponseToken reads it later, when confirm
     * is clicked.
     */
    private var card : Card? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCheckInBinding.inflate(layoutInflater)
        setContentView(binding.root)
        showConfirmView()

        // The card must be read here, before any click, because the confirm handler and the
        // storage key both depend on it.
        card = intent.getSerializableExtra(CHECKIN_CARD) as Card
        val checkInLocation = intent.getStringExtra(CHECKIN_DESK) ?: ""

        // Hides the buttons and shows the progress indicator while the request runs, so confirm
        // cannot be pressed twice from this view.
        binding.confirm.setOnClickListener {
            binding.textView2.text = getString(R.string.vic_sdk_check_in_loading_title)
            binding.textView4.visibility = View.INVISIBLE
            binding.progress.visibility = View.VISIBLE
            binding.checkinIcon.visibility = View.GONE
            binding.buttonContainer.visibility = View.GONE
            // Wrapping in double quotes turns the token into a JSON string literal, e.g. abc
            // becomes "abc", which matches the application/json body type.
            val selectiveDisclosureResponseToken = "\"" + generateSelectiveDisclosureResponseToken() +"\""
            val tokenRequestBody = selectiveDisclosureResponseToken.toRequestBody("application/json".toMediaTypeOrNull())
            val client = OkHttpClient.Builder().build()
            val callbackUrl = intent.getStringExtra(CHECKIN_CALLBACK) ?: ""
            val request: Request = Request.Builder()
                .url(callbackUrl)
                .post(tokenRequestBody)
                .build()
            // enqueue runs the call off the main thread, and both callbacks arrive on a background
            // thread, so every view change goes through runOnUiThread.
            client.newCall(request).enqueue(object: Callback {
                override fun onFailure(call: Call, e: IOException) {
                    e.printStackTrace()
                    runOnUiThread {
                        showErrorView()
                    }
                }

                override fun onResponse(call: Call, response: Response) {
                    runOnUiThread {
                        // Only 201 Created is success; a 200 or any other code falls through to
                        // the error view.
                        if (response.code == HttpURLConnection.HTTP_CREATED) {
                            //Success confirmation
                            StorageService(this@CheckInActivity).store("card_checked_in" + card?.cardNumber, CheckIn(checkInLocation, Date().time))
                            binding.textView2.text = getString(R.string.vic_sdk_check_in_completion_title)
                            binding.textView3.text = getString(R.string.vic_sdk_check_in_completion_paragraph_1)
                            binding.textView4.isVisible = true
                            // The desk name is put into the localized format string, so the
                            // completion text names where the user checked in.
                            binding.textView4.text = String.format(getString(R.string.vic_sdk_check_in_completion_paragraph_2_android), checkInLocation)
                            binding.close.visibility = View.VISIBLE
                            binding.progress.visibility = View.GONE
                            binding.checkinIcon.isVisible = true
                            binding.checkinIcon.setImageDrawable(getDrawable(R.drawable.ic_checkin_view_confirmation))
                        } else {
                            //Error
                            runOnUiThread {
                                showErrorView()
                            }
                        }
                    }
                }
            })
        }

        binding.closeConfirm.setOnClickListener {
            finish()
        }

        binding.close.setOnClickListener {
            finish()
        }

        // Brings back the confirm layout, so the user can send a fresh request with a newly
        // generated token.
        binding.tryAgain.setOnClickListener {
            showConfirmView()
        }
    }

    /**
     * Builds the token through createSelectiveDisclosureResponse from the public key extra and the
     * card; an absent key extra becomes an empty string.
     */
    private fun generateSelectiveDisclosureResponseToken(): String {
        val key = intent.getStringExtra(CHECKIN_PUBKEY) ?: ""
        return createSelectiveDisclosureResponse(this,key, card!!)
    }

    /**
     * Used at start and after an error; it depends on showErrorView having already hidden the
     * progress indicator and shown the button container.
     */
    private fun showConfirmView() {
        binding.textView3.visibility = View.VISIBLE
        binding.textView4.visibility = View.VISIBLE
        binding.checkinErrorView.visibility = View.GONE
        binding.checkinIcon.visibility = View.VISIBLE
        binding.tryAgain.visibility = View.GONE
        binding.confirm.visibility = View.VISIBLE
        val checkInLocation = intent.getStringExtra(CHECKIN_DESK)
        binding.textView2.text = getString(R.string.vic_sdk_check_in_confirmation_title)
        binding.textView3.text = String.format(getString(R.string.vic_sdk_check_in_confirmation_paragraph_1_android), checkInLocation)
        binding.textView4.text = getString(R.string.vic_sdk_check_in_confirmation_paragraph_2)
    }

    /**
     * Swaps the confirm button for try again and keeps the confirmation title, so the layout is
     * ready for showConfirmView.
     */
    private fun showErrorView() {
        binding.textView3.visibility = View.GONE
        binding.checkinErrorView.visibility = View.VISIBLE
        binding.progress.visibility = View.GONE
        binding.buttonContainer.visibility = View.VISIBLE
        binding.tryAgain.visibility = View.VISIBLE
        binding.confirm.visibility = View.GONE
        binding.textView2.text = getString(R.string.vic_sdk_check_in_confirmation_title)
    }

    /**
     * Extra keys that the launching code must fill in before this activity starts.
     */
    companion object {
        const val CHECKIN_PUBKEY = "vicsdk.checkin_pubkey"
        const val CHECKIN_CALLBACK = "vicsdk.checkin.callback"
        const val CHECKIN_DESK = "vicsdk.checkindesk"
        const val CHECKIN_CARD = "vicsdk.checkincard"
    }

}
