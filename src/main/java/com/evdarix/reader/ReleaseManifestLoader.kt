package com.evdarix.reader

import android.net.Uri
import app.content.KeyMaterial
import offline.store.ContentManifest

/** Opens the manifest of the release folder at [releasePath] with [keyMaterial]'s keys; [manifest] is it. */
class ReleaseManifestLoader(keyMaterial: KeyMaterial, releasePath: String) {
    @JvmField
    val manifest: ContentManifest = ContentManifest(keyMaterial.keys, Uri.fromFile(java.io.File(releasePath)))
}
