/*
 * Shows the consent notice as a bottom sheet that the user cannot cancel with back or an outside
 * tap. Dependencies are injected in onAttach, the layout binding is inflated in onCreateView, and
 * onViewCreated builds a ConsentNoticePresenter from that binding, the injected model, theme and
 * navigation, plus the view lifecycle owner. onDestroyView undoes this: it cancels the dismiss
 * helper, drops the logo observers and releases the presenter and binding. Callers open it through
 * the companion show, which refuses to add a second copy.
 */
package io.didomi.sdk

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import javax.inject.Inject

/**
 * A dialog fragment containing the consent notice.
 */
internal class ConsentNoticeBottomFragment : DidomiBottomSheetDialog() {

    @Inject
    lateinit var uiProvider: UiProvider

    @Inject
    lateinit var model: NoticeViewModel

    @Inject
    lateinit var navigationManager: NavigationManager

    @Inject
    lateinit var themeProvider: ThemeProvider

    /**
     * Hands the injected theme provider to the base dialog; the field is lateinit, so reading it
     * before injection throws.
     */
    override fun getConfig() = themeProvider

    private var controller: ConsentNoticePresenter? = null

    private var binding: DidomiFragmentConsentNoticeBinding? = null

    private val lifecycleHelper = FragmentDismissHelper()

    init {
        isCancelable = false
    }

    override fun onAttach(context: Context) {
        // When no component is returned, injection is skipped and the lateinit fields stay unset,
        // which onViewCreated and onDestroyView check for.
        getComponentOrDismiss()?.inject(this)
        super.onAttach(context)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = DidomiFragmentConsentNoticeBinding.inflate(inflater, container, false)
        // Kept so onViewCreated can hand it to the presenter and onDestroyView can release it.
        this.binding = binding
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        lifecycleHelper.cancel()

        // Without injection, reading model would throw UninitializedPropertyAccessException, so
        // observers are removed only when it was set.
        if (::model.isInitialized) {
            model.getLogoProvider().removeObservers(viewLifecycleOwner)
        }

        // Stops the presenter's scroll listener, then drops the presenter and binding so nothing
        // holds the destroyed view.
        controller?.removeScrollListener()
        controller = null
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // If injection did not run, the fragment dismisses itself before building a presenter.
        if (!::themeProvider.isInitialized) {
            Log.e("Theme provider is not initialized when creating the ConsentNoticeBottomFragment")
            dismiss()
            return
        }

        // binding was set in onCreateView, so the cast to the non-null type holds here.
        controller = ConsentNoticePresenter(
            activity,
            binding as DidomiFragmentConsentNoticeBinding,
            model,
            themeProvider,
            navigationManager,
            viewLifecycleOwner
        )

        // Register for notice state
        lifecycleHelper.registerForNoticeState(this, uiProvider)
    }

    companion object {
        /**
         * Shows the notice if it is not already visible
         */
        fun show(fragmentManager: FragmentManager) {
            // The same tag is used for lookup and for show, so calling show while the notice is
            // present only logs a warning.
            val tag = "ConsentNoticeBottomFragment"

            if (fragmentManager.findFragmentByTag(tag) != null) {
                Log.w("Fragment with tag '$tag' is already present")
            } else {
                ConsentNoticeBottomFragment().show(fragmentManager, tag)
            }
        }
    }
}
