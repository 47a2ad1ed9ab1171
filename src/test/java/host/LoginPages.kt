/*
 * Serves the login pages on a MockWebServer whose dispatcher routes by path and method. The server
 * starts in init, so url is valid as soon as the object exists. close shuts it down.
 */
package host

import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest

/**
 * Stands in for the web login pages that ValnevexAuthentication's `open` shows (its `initialUrl`):
 * a loopback server with a sign-in form at `/login` (inputs with the ids `username` and
 * `password`, the plugin's default selectors); posting the form with both filled redirects to
 * `/done`, the page a caller names as its close URL.
 */
class LoginPages : AutoCloseable {
    private val server = MockWebServer()

    init {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                val path = request.requestUrl?.encodedPath
                return when {
                    // Form values are split on '&' and '=' and are not URL-decoded; a pair without
                    // '=' gets an empty value. For example, "username=demo&password=" has an empty
                    // password.
                    path == "/login" && request.method == "POST" -> {
                        val form = request.body.readUtf8().split('&').associate {
                            it.substringBefore('=') to it.substringAfter('=', "")
                        }
                        if (form["username"].isNullOrEmpty() || form["password"].isNullOrEmpty()) {
                            // The form is served again with a notice inserted before the first
                            // "<form", and the status stays the default one.
                            page(LOGIN_FORM.replace("<form", "<p>Both fields are needed.</p><form"))
                        } else {
                            // The Location is relative, so a client has to resolve it against the
                            // request URL.
                            MockResponse().setResponseCode(302).setHeader("Location", "/done")
                        }
                    }
                    // Any method other than POST on /login gets the plain form.
                    path == "/login" -> page(LOGIN_FORM)
                    path == "/done" -> page("<html><body><h1>Signed in</h1></body></html>")
                    else -> MockResponse().setResponseCode(404)
                }
            }
        }
        // With no address given, start() binds a free port.
        server.start()
    }

    /** The server's base URL, without the trailing slash (e.g. http://127.0.0.1:40123). */
    val url: String get() = server.url("/").toString().removeSuffix("/")

    override fun close() = server.shutdown()

    private fun page(html: String) = MockResponse().setHeader("Content-Type", "text/html; charset=utf-8").setBody(html)

    companion object {
        const val LOGIN_FORM = "<html><body><form action=\"/login\" method=\"post\">" +
            "<input id=\"username\" name=\"username\"><input id=\"password\" name=\"password\" type=\"password\">" +
            "<button type=\"submit\">Sign in</button></form></body></html>"
    }
}
