/*
 * Shows a non-cancelable, translucent dialog whose only view is a WebView driven by a
 * WebNoticeController. onViewCreated builds the controller with a JavascriptBridge over
 * WebSdkViewModel and an optional deep-link view taken from the arguments. It then registers the
 * dismiss helper with UiProvider and routes back presses to the view model. onDestroyView cancels
 * the helper and destroys the controller. show adds no second instance under the same tag.
 */
package io.didomi.sdk

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.activity.ComponentDialog
import androidx.activity.addCallback
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import javax.inject.Inject

/**
 * The consent notice and preferences of the web SDK (the cached mode): a full-screen web view that
 * runs the web notice, opened on the notice, the preferences (0) or the vendors (1).
 */
internal class WebviewUIFragment : DialogFragment() {

    @Inject
    lateinit var viewModel: WebSdkViewModel

    @Inject
    lateinit var uiProvider: UiProvider

    @Inject
    lateinit var themeProvider: ThemeProvider

    private var controller: WebNoticeController? = null
    private val dismissHelper = FragmentDismissHelper()

    override fun onAttach(context: Context) {
        getComponentOrDismiss()?.inject(this)
        super.onAttach(context)
    }

    override fun getTheme(): Int = android.R.style.Theme_Translucent_NoTitleBar

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        WebView(inflater.context).apply { setBackgroundColor(0) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The containsKey check turns an absent key into null instead of getInt's default of 0,
        // which is itself a valid view value.
        val deepLinkView = arguments?.takeIf { it.containsKey(DEEP_LINK_VIEW) }?.getInt(DEEP_LINK_VIEW)
        controller = WebNoticeController(view as WebView, viewModel).also {
            it.initWebView(JavascriptBridge(viewModel), deepLinkView)
        }
        dismissHelper.registerForNoticeState(this, uiProvider)
        (dialog as? ComponentDialog)?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner) { viewModel.handleBack() }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        dismissHelper.cancel()
        // The controller is destroyed and cleared so a recreated view builds a fresh one.
        controller?.destroy()
        controller = null
    }

    companion object {
        private const val TAG = "WebviewUIFragment"
        private const val DEEP_LINK_VIEW = "deepLinkView"

        fun show(fragmentManager: FragmentManager, deepLinkView: Int? = null) {
            if (fragmentManager.findFragmentByTag(TAG) != null) {
                Log.w("Fragment with tag '$TAG' is already present")
                return
            }
            WebviewUIFragment().apply {
                // Neither back nor an outside tap dismisses the dialog.
                isCancelable = false
                // Arguments are set only when a view is given, so onViewCreated otherwise finds no
                // key and passes null.
                if (deepLinkView != null) arguments = bundleOf(DEEP_LINK_VIEW to deepLinkView)
            }.show(fragmentManager, TAG)
        }
    }
}
