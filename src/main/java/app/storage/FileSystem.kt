package app.storage

import stream.Sink
import stream.Source
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException

/**
 * Access to read and write files on a hierarchical data store. Most callers should use the
 * [DEFAULT] implementation.
 */
interface FileSystem {
    /**
     * Reads from [file]. Use this to consume the contents of a file.
     *
     * @throws FileNotFoundException if [file] can't be opened.
     */
    @Throws(FileNotFoundException::class)
    fun source(file: File): Source

    /**
     * Writes to [file]. Use this when you want to write new content to a file, or overwrite
     * existing content.
     */
    @Throws(FileNotFoundException::class)
    fun sink(file: File): Sink

    /** Writes to [file], appending if data is already present. */
    @Throws(FileNotFoundException::class)
    fun appendingSink(file: File): Sink

    /** Deletes [file]. Throws an IOException if the file could not be deleted. */
    @Throws(IOException::class)
    fun delete(file: File)

    /** Returns true if [file] exists on the file system. */
    fun exists(file: File): Boolean

    /** Returns the number of bytes stored in [file]. */
    fun length(file: File): Long

    /** Renames [from] to [to]. Throws an IOException if the file could not be moved. */
    @Throws(IOException::class)
    fun rename(from: File, to: File)

    /** Creates the directory [file]. Throws an [IOException] on failure. */
    @Throws(IOException::class)
    fun createDirectory(file: File)

    companion object {
        /** The default implementation. */
        @JvmField val DEFAULT = DefaultFileSystem()
    }
}
