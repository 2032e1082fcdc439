package compat

import android.text.Layout
import android.widget.TextView
import androidx.annotation.RequiresApi

/** The TV descriptions' API 26 text setting: justified lines. */
object Api26TextViewHelper {
    @RequiresApi(26)
    fun configure(textView: TextView) {
        textView.justificationMode = Layout.JUSTIFICATION_MODE_INTER_WORD
    }
}
