/*
 * Reads a tar archive from any stream: getNextEntry parses a 512-byte header, then read() gives
 * that entry's bytes and returns -1 once remaining reaches zero. The next getNextEntry skips what
 * is left of remaining plus padding, the zeros up to the next 512-byte boundary, so an entry may
 * be left half read. An all-zero or short header ends the archive with null.
 */
package archive

import java.io.FilterInputStream
import java.io.IOException
import java.io.InputStream

/** One entry of a tar archive. */
class ArchiveEntry(@JvmField val name: String, @JvmField val size: Long, private val directory: Boolean) {
    fun isDirectory(): Boolean = directory
}

/** Reads a (ustar) tar archive entry by entry; read() gives the current entry's bytes. */
class ArchiveInputStream(input: InputStream) : FilterInputStream(input) {
    private var remaining = 0L
    private var padding = 0L

    /** The next entry, or null at the end of the archive. */
    fun getNextEntry(): ArchiveEntry? {
        skipFully(remaining + padding)
        val header = ByteArray(512)
        if (!readFully(header) || header.all { it.toInt() == 0 }) return null
        val name = text(header, 345, 155).let { prefix -> if (prefix.isEmpty()) "" else "$prefix/" } + text(header, 0, 100)
        // Octal text: "1750" is 1000 bytes, and an empty field counts as 0.
        val size = text(header, 124, 12).trim().ifEmpty { "0" }.toLong(8)
        val directory = header[156] == '5'.code.toByte() || name.endsWith("/")
        remaining = if (directory) 0 else size
        // A 1000-byte entry gets 24 bytes of padding, putting the next header at 1024; a 1024-byte
        // entry gets none, as the outer % 512 turns 512 into 0.
        padding = (512 - remaining % 512) % 512
        return ArchiveEntry(name, remaining, directory)
    }

    override fun read(): Int {
        if (remaining <= 0) return -1
        return super.read().also { if (it >= 0) remaining-- }
    }

    override fun read(b: ByteArray, off: Int, len: Int): Int {
        if (remaining <= 0) return -1
        // The request is capped at remaining, so a read never reaches the padding.
        val n = super.read(b, off, minOf(len.toLong(), remaining).toInt())
        if (n > 0) remaining -= n
        return n
    }

    private fun text(b: ByteArray, off: Int, len: Int): String {
        var end = off
        while (end < off + len && b[end].toInt() != 0) end++
        return String(b, off, end - off, Charsets.UTF_8).trim()
    }

    private fun readFully(b: ByteArray): Boolean {
        var n = 0
        while (n < b.size) {
            val r = `in`.read(b, n, b.size - n)
            if (r < 0) return n == 0 && false
            n += r
        }
        return true
    }

    private fun skipFully(count: Long) {
        var left = count
        val buf = ByteArray(4096)
        while (left > 0) {
            val r = `in`.read(buf, 0, minOf(left, buf.size.toLong()).toInt())
            if (r < 0) throw IOException("Truncated archive")
            left -= r
        }
        remaining = 0
        padding = 0
    }
}
