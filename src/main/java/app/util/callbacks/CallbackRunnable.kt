/*
 * Runs a deferred action chosen by kind, casting the stored target to match: 0 calls a function, 1
 * collapses an expandable sheet, and 2 or any other value calls library routines.
 */
package app.util.callbacks

import com.batch.android.m0.k_2
import com.google.android.material.bottomsheet.BottomSheetBehavior
import io.didomi.sdk.qm
import io.didomi.sdk.`qm$d`
import sheet.ExpandableSheetFragment

class CallbackRunnable(val target: Any, val kind: Int) : Runnable {

	override fun run() {
		when (kind) {
			0 -> (target as () -> Unit)()
			1 -> {
				val sheet = target as ExpandableSheetFragment
				sheet.sheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
			}
			2 -> k_2.B(target as k_2)
			else -> `qm$d`.b(target as qm)
		}
	}

}
