/*
 * Supplies EndscreenView frames as a bitmap of the player's texture view, or null when there is
 * none.
 */
package ad.video

import android.graphics.Bitmap
import player.DynamicPlayer

class FrameSource(val player: DynamicPlayer) : EndscreenView.FrameProvider {
    override val currentFrame: Bitmap?
        get() = player.textureView?.bitmap
}
