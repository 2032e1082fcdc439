package sheet

import com.google.android.material.bottomsheet.BottomSheetBehavior

/** An expandable bottom sheet of another version: only its behaviour, which CallbackRunnable kind 1 collapses. Nothing creates it. */
abstract class ExpandableSheetFragment { abstract val sheetBehavior: BottomSheetBehavior<*>? }
