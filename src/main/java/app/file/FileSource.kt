/*
 * Wraps a File as a Source that opens a fresh FileInputStream on each call and reports File.length
 * as its size. Equality and hashing follow the File, so two sources for equal files match.
 * createOrNull maps a null file to a null source.
 */
package app.file

import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.InputStream

class FileSource private constructor(val file: File) : Source {
    @Throws(FileNotFoundException::class)
    override fun openStream(): InputStream {
        return FileInputStream(this.file)
    }

    override fun equals(other: Any?): Boolean {
        return other is FileSource && this.file == other.file
    }

    override fun hashCode(): Int {
        return this.file.hashCode()
    }

    override fun size(): Long {
        return this.file.length()
    }

    companion object {
        @JvmStatic
        fun create(file: File): FileSource = FileSource(file)

        @JvmStatic
        fun createOrNull(file: File?): FileSource? = file?.let { FileSource(it) }
    }
}
