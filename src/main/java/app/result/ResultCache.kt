/*
 * Backs result storage with an in-memory LRU cache keyed by result id, evicting least recently
 * used results once their summed bitmap byte counts exceed 128 MiB.
 */
package app.result

import android.util.LruCache
import app.scan.ScanResult
import io.gallero.sdk.ui.result.ResultStorage

class ResultCache : ResultStorage<ScanResult> {

    companion object

    /** Weighs a result by the byte count of its bitmap, if it has one. */
    class BitmapLruCache : android.util.LruCache<String, ScanResult>((128 * 1024 * 1024)) {
        override fun sizeOf(key: String, value: ScanResult?): Int {
            // Results without a bitmap fall back to the base weight of one unit, while a
            // 4,194,304-byte bitmap counts that many units against the limit.
            return value?.bitmap?.byteCount ?: super.sizeOf(key, value)
        }
    }

    val cache = BitmapLruCache()

    override fun getResult(resultId: String): ScanResult? = cache[resultId]

    override fun putResult(resultId: String, result: ScanResult) {
        cache.put(resultId, result)
    }

    override fun clear() {
        cache.evictAll()
    }

    override fun getAcceptedType(): Class<ScanResult> = ScanResult::class.java

    override fun removeResult(resultId: String) {
        cache.remove(resultId)
    }
}
