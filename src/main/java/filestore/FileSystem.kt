/*
 * Puts file operations behind one interface: callers open byte sources and sinks, including
 * appending ones, delete, rename, create directories and query existence and size, with DEFAULT as
 * a shared SystemFileSystem instance.
 */
package filestore

import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import streams.ByteSink
import streams.ByteSource

interface FileSystem {
    @Throws(FileNotFoundException::class)
    fun source(file: File): ByteSource

    @Throws(FileNotFoundException::class)
    fun sink(file: File): ByteSink

    @Throws(IOException::class)
    fun delete(file: File)

    fun exists(file: File): Boolean

    @Throws(IOException::class)
    fun rename(from: File, to: File)

    @Throws(IOException::class)
    fun mkdirs(file: File)

    @Throws(FileNotFoundException::class)
    fun appendingSink(file: File): ByteSink

    fun size(file: File): Long

    companion object {
        @JvmField
        val DEFAULT = SystemFileSystem()
    }
}
