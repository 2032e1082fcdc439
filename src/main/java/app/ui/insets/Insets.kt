package app.ui.insets

import android.view.View
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding

/** Calls [block] with the system bars' insets each time [view] receives them. */
fun doOnApplyInsets(view: View, block: (Insets) -> Unit) {
    ViewCompat.setOnApplyWindowInsetsListener(view) { _, insets ->
        block(insets.getInsets(WindowInsetsCompat.Type.systemBars()))
        insets
    }
    ViewCompat.requestApplyInsets(view)
}

/** Pads [view] by the side insets. */
fun applyPadding(view: View, left: Int, right: Int) = view.updatePadding(left = left, right = right)
