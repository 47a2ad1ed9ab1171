/*
 * Delegates a single run to the engine it was given and returns the result unchanged.
 */
package recognition

/**
 * Runs an OCR engine and hands back its result.
 */
class OcrRunner(private val engine: OcrEngine) {
    fun run(): OcrResult2 = engine.recognize()
}
