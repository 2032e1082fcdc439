// Stand-in for the Melsadex ad SDK's sound button (player.SoundButtonView, not in the tree): the image
// button over the video; keepVisible marks one that stays shown once its count-down is over.
package player

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

class SoundButtonView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : AppCompatImageView(context, attrs, defStyleAttr) {
    var keepVisible = false
}
