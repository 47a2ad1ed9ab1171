package logging

import io.gallero.sdk.util.log.Logger

/**
 * Every method is empty, so logging through this class has no side effects and never throws.
 */
class NoOpLogger : Logger {
    override fun a(tag: String?, message: String?) {
    }

    override fun b(tag: String?, message: String?) {

    }

    override fun c(tag: String?, message: String?) {

    }

    override fun d(tag: String?, message: String?) {

    }

    override fun e() {

    }

    override fun f(e: Throwable?) {

    }
}
