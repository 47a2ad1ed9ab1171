/*
 * Pairs a local path with a remote path as a value whose equality and hash both use the two
 * strings, so it can serve as a key in sets and maps.
 */
package app.document

class Blob(val localPath: String, val remotePath: String) {
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other is Blob) {
            return this.localPath == other.localPath && this.remotePath == other.remotePath
        }
        return false
    }

    override fun hashCode(): Int = (31 * localPath.hashCode()) + remotePath.hashCode()
    override fun toString(): String = "Blob{localPath='$localPath', remotePath='$remotePath'}"
}
