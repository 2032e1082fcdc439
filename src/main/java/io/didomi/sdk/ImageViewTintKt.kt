/*
 * Tints an ImageView with SRC_IN, using BlendModeColorFilter on API 29 and above and PorterDuff on
 * older versions.
 */
package io.didomi.sdk

import android.graphics.BlendMode
import android.graphics.BlendModeColorFilter
import android.graphics.PorterDuff
import android.os.Build
import android.widget.ImageView

internal fun ImageView.applyTint(color: Int) {
    if (Build.VERSION.SDK_INT >= 29) {
        setColorFilter(
            BlendModeColorFilter(color, BlendMode.SRC_IN)
        )
    } else {
        setColorFilter(color, PorterDuff.Mode.SRC_IN)
    }
}
