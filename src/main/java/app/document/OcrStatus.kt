package app.document

/**
 * databaseId is the stored value, so existing numbers must not be reused or changed.
 */
enum class OcrStatus(val databaseId: Int) {
    // initial state, nothing was done for this document
    NOT_SCHEDULED(0),
    DONE(1),
    RUNNING(2),
    PENDING(3),
    PENDING_FORCED(4),
    PENDING_ON_CHARGER(5);

    companion object {

        /**
         * Unknown ids fall back to NOT_SCHEDULED, so 9 gives NOT_SCHEDULED.
         */
        @JvmStatic
        fun getByDatabaseId(id: Int): OcrStatus =
            OcrStatus.values().firstOrNull { it.databaseId == id } ?: NOT_SCHEDULED
    }
}
