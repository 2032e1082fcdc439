/*
 * Shows a web story whose URL travels in the fragment's arguments, which only newInstance sets.
 * onViewCreated loads that URL into the web view and wires the button to open it through
 * IntentHelper.
 */
package app.story

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.Button
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import app.common.IntentHelper
import com.midezo.kmm.logic.story.StoryEntity
import fr.torrolix.midezo.clone.R

/** A web story: its page, and a button that opens it in the browser. */
class WebStoryFragment : Fragment() {

    /**
     * Read again from the arguments on each use. requireArguments throws when the fragment was
     * made without newInstance, and a missing key gives an empty string.
     */
    private val url: String get() = requireArguments().getString(ARG_URL).orEmpty()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.web_story_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<WebView>(R.id.webStoryFragmentWebView).loadUrl(url)
        view.findViewById<Button>(R.id.webStoryFragmentOpenButton).setOnClickListener {
            IntentHelper.openUrl(requireContext(), url)
        }
    }

    companion object {
        private const val ARG_URL = "WebStoryFragment.ARG_URL"

        fun newInstance(story: StoryEntity.Web) = WebStoryFragment().apply { arguments = bundleOf(ARG_URL to story.url) }
    }
}
