package sheet

import androidx.fragment.app.Fragment

/** The expandable bottom sheet of another version, as its dispatchers reach it. Nothing in the app creates one. */
abstract class ExpandableSheetFragment : Fragment() {
    abstract val sheetSettings: Settings?

    abstract class Settings { abstract val selectedIndex: Index? }

    abstract class Index { abstract fun d(): Any? }
}
