package Pd

import androidx.fragment.app.DialogFragment
import reader.ArticleReaderState

/** Another version's reader dialog: only the state [A] it is handed. Nothing in the app shows it. */
class h_2 : DialogFragment() {
    @JvmField var A: ArticleReaderState? = null
}
