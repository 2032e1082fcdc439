package databinding

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import com.google.android.material.button.MaterialButton

/** The article_block_live_status layout: live or replay label and the last update button. */
class LiveStatusBinding(
    private val rootView: ConstraintLayout,
    val liveIndicator: TextView,
    val replayIndicator: TextView,
    val button: MaterialButton,
) : ViewBinding {
    override fun getRoot(): ConstraintLayout = rootView
}
