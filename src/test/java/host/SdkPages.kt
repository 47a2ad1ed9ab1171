/*
 * Holds the pages taken from the plugin's success replies so that later calls can refer to them.
 * keep must see each success reply: it sets pages, last and lastReply. fill then reads pages and
 * last to resolve placeholders, and filePages reads lastReply. pageFiles goes through fill.
 * installOcrData depends on none of this state.
 */
package host

import androidx.preference.PreferenceManager
import io.gallero.sdk.persistence.BlobStoreStrategy
import org.apache.pdfbox.Loader
import org.robolectric.RuntimeEnvironment
import org.json.JSONObject
import java.io.File
import java.net.URI
import javax.imageio.ImageIO

/**
 * The scanner plugin's side of the host example: keeps the pages that the plugin answered, so that
 * a calls file can name them (`"$page"` = the last page answered, `"$page1"`, `"$page2"`, ... the
 * pages in the order they first came), and checks the files that the plugin wrote.
 */
class SdkPages {
    /**
     * Keyed by pageId in first-insertion order. A page answered again gets its newer map but keeps
     * its place, so "$page1" always names the same page.
     */
    private val pages = LinkedHashMap<String, Map<*, *>>()
    /**
     * The page most recently kept, even if it was answered earlier.
     */
    private var last: Map<*, *>? = null
    /**
     * The raw last reply, including non-JSON replies such as a file URI.
     */
    private var lastReply: Any? = null

    /** [arguments] with each "$page..." string replaced by that page's map (as the plugin answered it). */
    fun fill(arguments: Any?): Any? = when (arguments) {
        is Map<*, *> -> arguments.mapValuesTo(HashMap()) { fill(it.value) }
        is List<*> -> arguments.mapTo(ArrayList()) { fill(it) }
        "\$page" -> last?.let { HashMap(it) }
        is String -> if (arguments.startsWith("\$page")) {
            // "$page2" gives index 1. A suffix that is not a number, or "$page0", gives index -1
            // or an index past the end, and so null. Each hit is a fresh HashMap copy, so callers
            // can change it freely.
            pages.values.elementAtOrNull((arguments.removePrefix("\$page").toIntOrNull() ?: 0) - 1)?.let { HashMap(it) }
        } else arguments
        else -> arguments
    }

    /** Keeps the pages in a success reply (a page's JSON text, or `{"pages": [...]}`). */
    fun keep(value: Any?) {
        lastReply = value
        // Only strings starting with "{" that parse as JSON are used; other replies only update
        // lastReply.
        val json = (value as? String)?.takeIf { it.startsWith("{") }?.let { runCatching { JSONObject(it) }.getOrNull() } ?: return
        // A reply carrying a pages list gives each element; otherwise the reply itself counts only
        // if it has a pageId.
        val found = json.optJSONArray("pages")?.let { list -> (0 until list.length()).map { list.getJSONObject(it) } }
            ?: listOf(json).filter { it.has("pageId") }
        found.forEach { page ->
            val map = DartSide.fromJson(page.toString()) as Map<*, *>
            // getString throws for a listed page that has no pageId.
            pages[page.getString("pageId")] = map
            last = map
        }
    }

    /** Host command `file-pages`: the number of pages of the PDF or TIFF file that the last reply named. */
    fun filePages(): String {
        // Only a reply that is a "file:" URI names a file.
        val uri = (lastReply as? String)?.takeIf { it.startsWith("file:") } ?: return "the last reply names no file"
        val file = File(URI(uri))
        // A .pdf file is counted with PDFBox. Any other file goes through ImageIO's first reader,
        // and next() throws when no reader understands it.
        return when (file.extension) {
            "pdf" -> Loader.loadPDF(file).use { "${file.name}: PDF with ${it.numberOfPages} pages" }
            else -> ImageIO.createImageInputStream(file).use { input ->
                val reader = ImageIO.getImageReaders(input).next()
                reader.input = input
                "${file.name}: ${reader.formatName} with ${reader.getNumImages(true)} pages"
            }
        }
    }

    companion object {
        /**
         * Host command `ocr-data <language>`: puts Debian's Tesseract data for that language into the
         * SDK's OCR blob directory, where an app's own OCR blobs go.
         */
        fun installOcrData(language: String): String {
            val app = RuntimeEnvironment.getApplication()
            // The target directory comes from the same blob store strategy the SDK builds over the
            // default shared preferences.
            val directory = BlobStoreStrategy(app, PreferenceManager.getDefaultSharedPreferences(app)).ocrDataDirectory
            // Looks in each subdirectory of the data root for tessdata/<language>.traineddata and
            // takes the first one found; if the root is missing, the list is empty.
            val data = File("/usr/share/tesseract-ocr").listFiles().orEmpty()
                .map { File(it, "tessdata/$language.traineddata") }.firstOrNull { it.exists() }
                ?: return "no Tesseract data for $language"
            directory.mkdirs()
            // overwrite = true lets the command be repeated without failing.
            data.copyTo(File(directory, data.name), overwrite = true)
            return "OCR data $language installed"
        }
    }

    /** Host command `page-files <$pageN>`: whether each image file of that page exists. */
    fun pageFiles(name: String): List<String> {
        val page = fill(name) as? Map<*, *> ?: return listOf("no page $name")
        // Only keys ending in "Uri" are checked. A value that is not a String, or whose file is
        // absent, is reported as missing.
        return page.filterKeys { it.toString().endsWith("Uri") }.map { (key, uri) ->
            "$key ${if (uri is String && File(URI(uri)).exists()) "exists" else "missing"}"
        }
    }
}
