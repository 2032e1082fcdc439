// Stand-in for the reader SDK's native content driver (CLayer), which can't be had. It decrypts
// nothing: it opens the archive's files as they are (the stand-in server's archives are not
// encrypted) and ignores the key and IV it is given.
package com.evdarix.foundation

import java.io.FileInputStream

object CLayer {
    private val drivers = HashMap<Long, String?>()
    private val cursors = HashMap<Long, FileInputStream>()
    private var next = 1L

    /** A driver for the archive keyed by [path]; the same path gives the same driver. */
    @JvmStatic
    @Synchronized
    fun mlu_get_or_create_driver(path: String?, key: ByteArray?, iv: ByteArray?): Long =
        drivers.entries.firstOrNull { it.value == path }?.key ?: (next++).also { drivers[it] = path }

    /** Opens [contentPath] for reading; the cursor to read it with. */
    @JvmStatic
    @Synchronized
    fun mlu_driver_open(driver: Long, contentPath: String): Long {
        require(drivers.containsKey(driver)) { "No driver $driver" }
        return (next++).also { cursors[it] = FileInputStream(contentPath) }
    }

    /** Reads up to [length] bytes into [buffer]; 0 at the end. */
    @JvmStatic
    fun mlu_driver_read(driver: Long, cursor: Long, buffer: ByteArray, length: Long): Long {
        val stream = synchronized(this) { cursors[cursor] } ?: return 0
        return stream.read(buffer, 0, length.toInt()).coerceAtLeast(0).toLong()
    }

    @JvmStatic
    @Synchronized
    fun mlu_driver_close(driver: Long, cursor: Long) {
        cursors.remove(cursor)?.close()
    }

    /** Forgets the drivers that have no open cursor left. */
    @JvmStatic
    @Synchronized
    fun mlu_purge_drivers_cache() {
        if (cursors.isEmpty()) drivers.clear()
    }
}
