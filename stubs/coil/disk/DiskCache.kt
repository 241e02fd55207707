// Stand-in for coil's DiskCache (coil is an Android .aar, not served here): downloaded image bytes in
// one file per key under a directory.
package coil.disk

import java.io.File

class DiskCache private constructor(val directory: File) {
    private fun fileOf(key: String) = File(directory, Integer.toHexString(key.hashCode()) + "_" + key.length)

    operator fun get(key: String): ByteArray? = fileOf(key).takeIf { it.isFile }?.readBytes()

    /**
     * Unlike coil's, this never evicts for size.
     */
    operator fun set(key: String, bytes: ByteArray) {
        directory.mkdirs()
        fileOf(key).writeBytes(bytes)
    }

    fun clear() {
        directory.deleteRecursively()
    }

    class Builder {
        private var directory: File? = null

        fun directory(directory: File): Builder = apply { this.directory = directory }

        fun build(): DiskCache = DiskCache(checkNotNull(directory) { "directory == null" })
    }
}
