/*
 * Fragment whose view model is injected on attach and whose chosen ConsentItem travels in its
 * arguments under the "data_processing" key, set only through newInstance.
 */
package io.didomi.sdk

import android.content.Context
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment

/** An additional data processing's detail on TV (opened from the TV purposes list). */
internal class TvAdditionalDataProcessingDetailFragment : Fragment() {

    lateinit var additionalDataProcessingViewModel: AdditionalDataProcessingViewModel

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach; if component is null nothing is injected, and
        // later reads of the lateinit field throw.
        Didomi.getInstance().component?.inject(this)
        super.onAttach(context)
    }

    companion object {
        fun newInstance(dataProcessing: ConsentItem) = TvAdditionalDataProcessingDetailFragment().apply {
            arguments = bundleOf("data_processing" to dataProcessing)
        }
    }
}
