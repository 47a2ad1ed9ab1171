/*
 * Maps license status codes to enum values: the companion fills a code-to-value table once when
 * the class loads, and fromCode looks a code up there, throwing IllegalStateException when no
 * entry exists.
 */
package app.listener

import android.util.SparseArray

enum class LicenseStatus(val code: Int) {
    StatusOkay(0),
    StatusTrial(1),
    StatusFailureNotSet(10),
    StatusFailureCorrupted(11),
    StatusFailureWrongOS(12),
    StatusFailureAppIDMismatch(13),
    StatusFailureExpired(14);

    companion object {

        private val statusByCode: SparseArray<LicenseStatus> = SparseArray()

        init {
            for (status in LicenseStatus.values()) {
                statusByCode.put(status.code, status)
            }
        }

        @JvmStatic
        fun fromCode(code: Int) : LicenseStatus =
            statusByCode.get(code) ?: throw IllegalStateException("No Status for code: $code")
    }
}
