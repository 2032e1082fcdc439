package androidx.appcompat.widget

import android.net.Uri
import app.content.KeyMaterial
import offline.store.ContentManifest

/** Opens the manifest of the release folder at [releasePath] with [keyMaterial]'s keys; [b] is it. */
class j_2(keyMaterial: KeyMaterial, releasePath: String) {
    @JvmField
    val b: ContentManifest = ContentManifest(keyMaterial.keys, Uri.fromFile(java.io.File(releasePath)))
}
