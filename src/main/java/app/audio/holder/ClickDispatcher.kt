/*
 * Routes a view click to the action chosen by kind, casting the single stored target to the type
 * that branch needs, so a target of the wrong type throws ClassCastException. Kind 0 runs an
 * advertising holder's action, and 1 toggles an expandable sheet. Kind 2 saves topic preferences
 * and closes that activity, and 3 and 4 pass the click to library routines. Any other value
 * refreshes the session and then opens the subscriber space.
 */
package app.audio.holder

import android.view.View
import androidx.lifecycle.lifecycleScope
import com.batch.android.clicks.c_2
import com.google.android.material.bottomsheet.BottomSheetBehavior
import device.DeviceUtils
import fr.torrolix.midezo.clone.R
import fr.torrolix.midezo.clone.ui.customization.TopicPreferencesActivity
import fr.torrolix.midezo.clone.ui.profile.ProfileActivity
import io.didomi.sdk.nj
import kotlinx.coroutines.launch
import session.SessionHolder
import sheet.ExpandableSheetFragment

class ClickDispatcher(val target: Any, val kind: Int) : View.OnClickListener {

	override fun onClick(view: View) {
		when (kind) {
			0 -> (target as AdvertisingViewHolder).onClickAction.invoke()
			1 -> {
				val s = target as ExpandableSheetFragment
				val sheetBehavior = s.sheetBehavior
				val behaviorState = sheetBehavior?.state
				if (behaviorState == null || behaviorState != BottomSheetBehavior.STATE_COLLAPSED) {
					s.setExpandedState(!s.isExpanded)
				}
				// A null state passes both checks. A half-expanded sheet keeps its state, while
				// other states move to half expanded on tablets or unless fullyExpandable is true.
				if (behaviorState == null || behaviorState != BottomSheetBehavior.STATE_HALF_EXPANDED) {
					s.sheetBehavior?.let { bb ->
						val expanded =
							if (DeviceUtils.isTablet(s.requireContext()) || s.sheetSettings?.fullyExpandable != true) {
								BottomSheetBehavior.STATE_HALF_EXPANDED
							} else {
								BottomSheetBehavior.STATE_EXPANDED
							}

						bb.state = expanded
					}
				}
			}
			2 -> {
				val a = target as TopicPreferencesActivity
				//save changes
				// The save is started before finish, and finish does not wait for it.
				a.preferencesFragment.savePreferences()
				if (a.isModal()) {
					a.finish()
					a.overridePendingTransition(android.R.anim.fade_in, R.anim.slide_down)
				} else {
					a.finish()
				}
			}
			3 -> c_2.c(target as c_2, view)
			4 -> nj.c(target as nj, view)
			else -> {
				val a = target as ProfileActivity
				SessionHolder.instance.refresh()
				a.lifecycleScope.launch { a.openSubscriberSpace() }
			}
		}

	}
}
