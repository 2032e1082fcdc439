/*
 * Adapts a native CLayer driver cursor to java.io.InputStream; ContentProduct sets driverHandle
 * and cursor before returning the stream. Reads go straight to mlu_driver_read, and a zero-byte
 * read counts as end of stream.
 */
package offline.store;

import com.evdarix.foundation.CLayer;

import java.io.InputStream;

public final class DriverInputStream extends InputStream {
    // Guards creating and opening native drivers.
    public static final Object LOCK = new Object();
    public boolean closed;
    public long cursor;
    public long driverHandle;

    @Override
    public final synchronized void close() {
        // The closed flag makes close idempotent, so finalize after an explicit close does not
        // release the native cursor twice.
        if (this.closed) {
            return;
        }
        this.closed = true;
        CLayer.mlu_driver_close(this.driverHandle, this.cursor);
        CLayer.mlu_purge_drivers_cache();
    }

    @Override
    public final void finalize() throws Throwable {
        close();
        super.finalize();
    }

    @Override
    public final int read() {
        byte[] buffer = new byte[1];
        if (CLayer.mlu_driver_read(this.driverHandle, this.cursor, buffer, 1L) == 1) {
            // Masking with 255 maps the signed byte into 0 to 255, which keeps -1 free to mean end
            // of stream. For example, byte -1 becomes 255.
            return buffer[0] & 255;
        }
        return -1;
    }

    @Override
    public final int read(byte[] buffer) {
        int bytesRead = (int) CLayer.mlu_driver_read(this.driverHandle, this.cursor, buffer, buffer.length);
        // Zero is mapped to -1 because InputStream callers stop reading only on -1.
        if (bytesRead == 0) {
            bytesRead = -1;
        }
        return bytesRead;
    }

    @Override
    public final int read(byte[] buffer, int offset, int length) {
        byte[] temp = new byte[length];
        int bytesRead = (int) CLayer.mlu_driver_read(this.driverHandle, this.cursor, temp, length);
        System.arraycopy(temp, 0, buffer, offset, length);
        if (bytesRead == 0) {
            return -1;
        }
        return bytesRead;
    }
}
