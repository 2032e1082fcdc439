/*
 * A TV fragment that shows the SDK storage disclosure. It gets the title, description and
 * spannable list text from an injected TvTextSpanBuilder when the view is created, and it
 * announces the title for accessibility each time it resumes.
 */
package io.didomi.sdk

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

internal class TvSdkStorageDisclosureFragment : Fragment() {

    companion object {

        fun newInstance(): TvSdkStorageDisclosureFragment =
            TvSdkStorageDisclosureFragment()
    }

    lateinit var model: TvTextSpanBuilder
    private var binding: SdkStorageDisclosureFragmentBinding? = null

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach, so the model is available by the time
        // onViewCreated runs.
        Didomi.getInstance().component?.inject(this)
        super.onAttach(context)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = SdkStorageDisclosureFragmentBinding.inflate(inflater, container, false)

        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The binding is cleared so the destroyed view is not kept.
        binding = null
    }

    override fun onResume() {
        super.onResume()

        // Making the title announcement on every resume means returning to this screen repeats it.
        binding?.let { binding ->
            AccessibilityUtils.forceAnnounceForAccessibility(binding.titleText)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding?.also { binding ->
            if (!::model.isInitialized) {
                return
            }

            binding.titleText.text = model.getTitle()
            binding.descriptionText.text = model.getDescription()
            binding.listText.text = model.buildSpannableText()
        }
    }
}
