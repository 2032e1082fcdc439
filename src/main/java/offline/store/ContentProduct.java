/*
 * Opens named entries of one product through a native CLayer driver. The driver is created lazily
 * and its id is cached in driverId, so later calls reuse it.
 */
package offline.store;

import android.net.Uri;
import android.util.Log;

import com.evdarix.foundation.CLayer;

public final class ContentProduct {
    public String key;
    public ContentManifest manifest;
    public String title;
    public Uri uri;

    public CryptoKeys keys;
    public long driverId;

    /**
     * Returns a stream over the entry under the product Uri. The driver gets the key file path
     * under the manifest directory when key is set, or null otherwise. Any exception is logged and
     * yields null.
     */
    public final DriverInputStream openStream(String entryName) {
        try {
            String contentPath = this.uri.getPath() + "/" + entryName;

            String path = null;
            if (this.key != null) {
                path = this.manifest.uri.getPath() + "/" + this.key;
            }

            CryptoKeys cryptoKeys = this.keys;
            byte[] key = cryptoKeys.key;
            byte[] iv = cryptoKeys.iv;

            DriverInputStream driverInputStream = new DriverInputStream();
            driverInputStream.closed = false;
            // Creation and opening run under the shared LOCK, so two threads cannot both see -1
            // and create separate drivers for one product.
            synchronized (DriverInputStream.LOCK) {
                if (this.driverId == -1) {
                    this.driverId = CLayer.mlu_get_or_create_driver(path, key, iv);
                }

                driverInputStream.driverHandle = this.driverId;
                driverInputStream.cursor = CLayer.mlu_driver_open(this.driverId, contentPath);

                return driverInputStream;
            }

        } catch (Exception e) {
            Log.e("MLFoundation", e.toString(), e);
            return null;
        }
    }
}
