/*
 * Routes a click to one of three actions chosen by the integer a, and casts b to the type that
 * action needs. Case 0 delegates to oc_2.e. Case 1 opens a Pd.h_2 dialog bound to the fragment's
 * reader state, and only does so when that state is non-null. Every other value shows loading on a
 * LocalDataActivity, clears its cached data and schedules a follow-up step.
 */
package io.didomi.sdk

import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.viewModelScope
import com.evdarix.onereader.feature.article.BaseArticleFragment
import fr.torrolix.midezo.clone.ui.storage.LocalDataActivity
import kotlinx.coroutines.launch

class M0_2(
    @JvmField val b: Any,
    @JvmField val a: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (a) {
            0 -> oc_2.e(b as oc_2, view)

            1 -> {
                val fragment = b as BaseArticleFragment
                val articleViewModel = fragment.readerState

                if (articleViewModel != null) {
                    val dialog = Pd.h_2()
                    dialog.A = articleViewModel
                    dialog.show(
                        fragment.requireActivity().supportFragmentManager,
                        Pd.h_2::class.simpleName,
                    )
                }
            }

            else -> {
                val activity = b as LocalDataActivity
                activity.setLoadingVisible(true)
                val cacheViewModel = activity.cacheViewModel

                // The launch is not awaited, so the delayed A_2 step below is scheduled whether or
                // not clearing has finished.
                cacheViewModel.viewModelScope.launch {
                    cacheViewModel.clearLocalData()
                }
                // Runs the follow-up step once the loading state has been shown for a while
                (activity.binding.container as FrameLayout).postDelayed(A_2(activity, 1), 1500L)
            }
        }
    }
}
