/*
 * A click listener that dispatches on n: code 1 adds 0.1 to the brightness fragment's view-model
 * value and treats a null value as 1.0, so null becomes 1.1. The other codes forward the target
 * and the clicked view to static handlers.
 */
package app.callback

import android.view.View
import app.brightness.BrightnessFragment
import com.ogury.display.internal.r1_2
import io.didomi.sdk.mb_2
import io.fenteno.views.subscriptions.PLYSubscriptionDetailFragment

class ClickAction(val target: Any?, val n: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (n) {
            0 -> r1_2.a(target as r1_2, view)
            1 -> (target as BrightnessFragment).viewModel.brightness.apply { value = (value ?: 1.0f) + 0.1f }
            2 -> mb_2.c(target as mb_2, view)
            else -> PLYSubscriptionDetailFragment.i(target as PLYSubscriptionDetailFragment, view)
        }
    }
}
