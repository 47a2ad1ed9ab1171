package ch.ti8m.vk.vicsdk.api

import android.content.Context
import android.content.SharedPreferences

import ch.ti8m.vk.vicsdk.VicEnv
import ch.ti8m.vk.vicsdk.VicSettings
import ch.ti8m.vk.vicsdk.api.model.ServerTime

import id.e_2

import ph.d0_2
import ph.w_2
import ph.z_2

import ri.y_2

import si.h_2

import ui.f_2
import ui.i_2
import ui.k_2
import ui.o_2

interface VicApiService {

    @f_2("time")
    fun getServerTime(): e_2<ServerTime>

    /**
     * The array of card strings is serialized as a JSON body, so the content type is fixed here.
     */
    @k_2("Content-Type: application/json")
    @o_2("tokens/insuredpersons")
    fun getCards(@ui.a_2 cards: Array<String>): e_2<Array<String>>

    /**
     * The body is sent as a raw string, so the content type comes from a header parameter that
     * defaults to plain text.
     */
    @o_2("wrong-veka-nr-claims")
    fun getInvalidClaims(
        @ui.a_2 claims: String,
        @i_2("Content-Type") header: String = "text/plain"): e_2<Array<String>>

    // Adds the stored session as authorization header when the request has none
    class AuthInterceptor(context: Context) : w_2 {
        private val prefs: SharedPreferences = context.getSharedPreferences("vicsdk.sharedprefs", Context.MODE_PRIVATE)

        override fun intercept(chain: w_2.a_2): d0_2 {
            val request = chain.h().let { original ->
                if (original.d("authorization")?.isEmpty() != false) {
                    // If no session was ever stored, the header is added with an empty value.
                    val newRequest = original.h()
                        .b("authorization", prefs.getString("session", "")!!)
                        .a()
                    chain.b(newRequest)
                } else {
                    chain.b(original)
                }
            }
            return request
        }
    }

    companion object {
        fun create(): VicApiService {
            // Logs full request and response bodies, including the authorization header added by
            // AuthInterceptor if it is registered.
            val loggingInterceptor = ci.a_2().apply {
                b(ci.a_2.a_3.BODY)
            }
            val okHttpClient = z_2.a_2()
                    .a(loggingInterceptor)
                    .b()
            return y_2.b_2()
                    .a(h_2.d())
                    .b(ti.a_2.f(
                            com.google.gson.e_2()
                                    .e()
                                    .b()))
                    .c(when (VicSettings.environment) {
                        VicEnv.PROD -> "https://www.cardportal.example/virtual/api/v1/"
                        VicEnv.DEV -> "https://demo.devhost.example/api/"
                        VicEnv.STAGE -> "https://stagenext.cardportal.example/virtual/api/v1/"
                    })
                    .g(okHttpClient)
                    .e()
                    .b(VicApiService::class.java)
        }
    }
}
