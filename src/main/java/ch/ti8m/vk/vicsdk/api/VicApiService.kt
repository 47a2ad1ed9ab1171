/*
 * Declares a Retrofit API with three endpoints that each return an RxJava Observable, plus a
 * factory that builds the implementation. create() wires an OkHttp client with basic logging, a
 * lenient Gson converter and the RxJava2 call adapter. It takes the base URL from
 * VicSettings.apiBaseUrl or, when that is null, from VicSettings.environment. AuthInterceptor
 * reads the stored session string from private shared preferences and writes it into the
 * authorization header of requests that pass through it.
 */
package ch.ti8m.vk.vicsdk.api

import android.content.Context
import android.content.SharedPreferences

import ch.ti8m.vk.vicsdk.VicEnv
import ch.ti8m.vk.vicsdk.VicSettings
import ch.ti8m.vk.vicsdk.api.model.ServerTime

import com.google.gson.GsonBuilder

import io.reactivex.Observable

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST

interface VicApiService {

    @GET("time")
    fun getServerTime(): Observable<ServerTime>

    /**
     * Gson writes the array as a JSON array, and the reply is read back as an array of strings.
     */
    @Headers("Content-Type: application/json")
    @POST("tokens/insuredpersons")
    fun getCards(@Body cards: Array<String>): Observable<Array<String>>

    /**
     * The claims string is the whole request body; callers may pass another Content-Type, and if
     * they leave it out the header is text/plain.
     */
    @POST("wrong-veka-nr-claims")
    fun getInvalidClaims(
        @Body claims: String,
        @Header("Content-Type") header: String = "text/plain"): Observable<Array<String>>

    // Adds the stored session as authorization header when the request has none
    class AuthInterceptor(context: Context) : Interceptor {
        // The preferences are read on each intercept call, so the latest stored session is used
        // rather than one captured at construction.
        private val prefs: SharedPreferences = context.getSharedPreferences("vicsdk.sharedprefs", Context.MODE_PRIVATE)

        override fun intercept(chain: Interceptor.Chain): Response {
            // A missing header (null) and an empty one both count as absent and get the stored
            // session; any non-empty value passes through unchanged.
            val request = chain.request().let { original ->
                if (original.header("authorization")?.isEmpty() != false) {
                    val newRequest = original.newBuilder()
                        .header("authorization", prefs.getString("session", "")!!)
                        .build()
                    chain.proceed(newRequest)
                } else {
                    chain.proceed(original)
                }
            }
            return request
        }
    }

    companion object {
        fun create(): VicApiService {
            // Logs request lines and response status only; headers and bodies, including the
            // authorization header added by AuthInterceptor, are not written.
            val loggingInterceptor = HttpLoggingInterceptor().apply {
                level = HttpLoggingInterceptor.Level.BASIC
            }
            val okHttpClient = OkHttpClient.Builder()
                    .addInterceptor(loggingInterceptor)
                    .build()
            // setLenient lets Gson accept JSON that strict parsing would reject; Retrofit needs
            // the base URL to end with a slash, as each built-in URL does.
            return Retrofit.Builder()
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create(
                            GsonBuilder()
                                    .setLenient()
                                    .create()))
                    .baseUrl(VicSettings.apiBaseUrl ?: when (VicSettings.environment) {
                        // These per-environment URLs are used only when VicSettings.apiBaseUrl is
                        // null.
                        VicEnv.PROD -> "https://www.cardportal.example/virtual/api/v1/"
                        VicEnv.DEV -> "https://demo.devhost.example/api/"
                        VicEnv.STAGE -> "https://stagenext.cardportal.example/virtual/api/v1/"
                    })
                    .client(okHttpClient)
                    .build()
                    .create(VicApiService::class.java)
        }
    }
}
