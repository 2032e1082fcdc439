// Stand-in for the consent SDK's io.didomi.sdk.LogoBinder (not in the tree): puts the configured
// logo (LogoProvider: a drawable, a loaded bitmap, or none) on the notice's logo view.
package io.didomi.sdk

import android.view.View
import android.widget.ImageView
import androidx.lifecycle.LifecycleOwner

internal object LogoBinder {
    fun bind(imageView: ImageView, lifecycleOwner: LifecycleOwner, logoProvider: LogoProvider) {
        logoProvider.loadLogo(
            lifecycleOwner,
            onBitmap = { imageView.setImageBitmap(it); imageView.visibility = View.VISIBLE },
            onResource = { imageView.setImageResource(it); imageView.visibility = View.VISIBLE },
            onNoLogo = { imageView.visibility = View.GONE }
        )
    }
}
