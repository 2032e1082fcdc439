/*
 * Holds the key and IV byte arrays that ContentManifest shares with every product and that
 * ContentProduct hands to the native driver.
 */
package offline.store;

import util.ByteCodec;

import android.content.Context;

import java.lang.ref.WeakReference;

public final class CryptoKeys {
    public final byte[] key;
    public final byte[] iv;

    public CryptoKeys(Context context) {
        new WeakReference(context);
        this.key = ByteCodec.decode("0000000000000000000000000000000000");
        this.iv = ByteCodec.decode("00000000000000000000000000000000");
    }
}
