/*
 * Shows the consent notice as a dialog that the user cannot cancel. show() adds it only when no
 * fragment with its tag exists. onAttach injects dependencies, onCreateView inflates the binding,
 * onViewCreated tints the background and builds a ConsentNoticePresenter over that binding, and
 * onStart sizes the window. The injected fields are lateinit and stay unset if no component is
 * returned, so onViewCreated dismisses and onDestroyView skips the model in that case.
 * onDestroyView drops the presenter, binding, logo observers and helper registration so none of
 * them outlive the view.
 */
package io.didomi.sdk

import android.content.Context
import android.graphics.Point
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Build
import android.os.Build.VERSION.SDK_INT
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import javax.inject.Inject

/**
 * A pop-up fragment displaying the consent notice, implemented as a [DialogFragment]
 */
internal class ConsentNoticePopupFragment : DialogFragment() {
    @Inject
    lateinit var navigationManager: NavigationManager

    @Inject
    lateinit var model: NoticeViewModel

    @Inject
    lateinit var themeProvider: ThemeProvider

    @Inject
    lateinit var uiProvider: PreferencesViewModel

    private var presenter: ConsentNoticePresenter? = null
    private var binding: DidomiFragmentConsentNoticeBinding? = null
    /**
     * Its registration is made in onViewCreated and cancelled in onDestroyView.
     */
    private val lifecycleHelper = FragmentDismissHelper()

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach so the fields are set before later callbacks use
        // them; if no component is returned, nothing is injected.
        getComponentOrDismiss()?.inject(this)
        super.onAttach(context)
    }

    override fun getTheme(): Int = R.style.Didomi_Theme_Dialog

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Configure view binding
        val localBinding = DidomiFragmentConsentNoticeBinding.inflate(inflater, container, false)
        binding = localBinding

        // Return the root layout's view
        return localBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        lifecycleHelper.cancel()
        // The isInitialized guard avoids an UninitializedPropertyAccessException when injection
        // did not happen.
        if (::model.isInitialized) {
            model.getLogoProvider().removeObservers(viewLifecycleOwner)
        }
        // The scroll listener is removed before the presenter is dropped, so it no longer refers
        // to the destroyed view.
        presenter?.removeScrollListener()
        presenter = null
        binding = null
    }

    override fun onStart() {
        super.onStart()
        // Limit the dialog width to the maximum content width
        val window = requireDialog().window ?: return
        val display = requireActivity().windowManager

        // API 30 and later read the window metrics bounds; older versions fall back to the
        // deprecated Display size.
        val width =
            if (SDK_INT >= Build.VERSION_CODES.R) {
                display.currentWindowMetrics.bounds.width()
            } else {
                val size = Point()
                @Suppress("DEPRECATION")
                display.defaultDisplay.getSize(size)
                size.x
            }

        val maxWidth = requireContext().resources
            .getDimensionPixelOffset(R.dimen.didomi_content_max_width_without_padding)

        window.attributes
            .apply {
                // A screen narrower than the cap fills its width; otherwise the dialog is capped.
                // For example, with a 1200 px cap, a 1080 px screen gives MATCH_PARENT and a 2000
                // px screen gives 1200.
                this.width =
                    if (width < maxWidth) {
                        ViewGroup.LayoutParams.MATCH_PARENT
                    } else {
                        maxWidth
                    }
                height = ViewGroup.LayoutParams.WRAP_CONTENT
            }.let {
                // The modified attributes are assigned back to the window so the new size takes
                // effect.
                window.attributes = it
            }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The fragment dismisses itself when injection did not run, because the presenter cannot
        // be built without the theme.
        if (!this::themeProvider.isInitialized) {
            Log.e("Theme provider is not initialized when creating the ConsentNoticePopupFragment")
            dismiss()
            return
        }

        // Set the dialog's background color from the theme
        val background = dialog?.window?.decorView?.background
        // SRC_IN keeps the background drawable's shape and alpha but replaces its colour with the
        // theme colour.
        background?.colorFilter = PorterDuffColorFilter(themeProvider.backgroundColor, PorterDuff.Mode.SRC_IN)

        // Initialise and set the presenter to display the content
        val localBinding = binding as DidomiFragmentConsentNoticeBinding
        presenter = ConsentNoticePresenter(
            activity,
            localBinding,
            model,
            themeProvider,
            navigationManager,
            viewLifecycleOwner
        )

        lifecycleHelper.registerForNoticeState(this, uiProvider)
    }

    companion object {
        fun show(fragmentManager: FragmentManager) {
            val tag = "ConsentNoticePopupFragment"

            // Looking up the tag first prevents a second notice dialog from stacking on top of one
            // that is already shown.
            if (fragmentManager.findFragmentByTag(tag) == null) {
                ConsentNoticePopupFragment()
                    .apply { isCancelable = false }
                    .show(fragmentManager, tag)
            } else {
                Log.w("Fragment with tag '$tag' is already present")
            }
        }
    }
}
