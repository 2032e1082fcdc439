/*
 * Bottom-sheet dialog that pages through device storage disclosures one at a time. It shows a
 * header, a close button, previous and next buttons, and a child fragment in
 * selected_disclosure_container holding the current disclosure. A button press first moves the
 * model with next or previous. navigateDisclosure then either dismisses, when the model has no
 * selected disclosure, or swaps the child fragment with a slide animation. Dependencies are
 * injected in onAttach, the view binding exists only between onCreateView and onDestroyView, and
 * dismissHelper is registered at the end of onViewCreated and cancelled in onDestroyView.
 */
package io.didomi.sdk

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.FragmentManager

import javax.inject.Inject

internal class DeviceStorageDisclosureFragment2 : DidomiBottomSheetDialog() {

    /**
     * Null outside the view lifecycle; every use goes through ?. so calls after onDestroyView do
     * nothing.
     */
    private var binding: DeviceStorageDisclosureBinding? = null

    internal lateinit var model: DeviceStorageViewModel
        @Inject set
    private val dismissHelper = FragmentDismissHelper()

    internal lateinit var themeProvider: ThemeProvider
        @Inject set

    internal lateinit var uiProvider: UiProvider
        @Inject set

    override fun getConfig(): ThemeProvider {
        return themeProvider
    }

    override fun onAttach(context: Context) {
        // Injection happens before super.onAttach so the lateinit fields are set before any
        // lifecycle code reads them; when getComponentOrDismiss yields null, no injection happens.
        getComponentOrDismiss()?.inject(this)
        super.onAttach(context)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DeviceStorageDisclosureBinding.inflate(inflater, container, false)
        // binding was assigned on the line above, so the non-null assertion holds here.
        return binding?.root!!
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops the dismiss registration made in onViewCreated before the view goes away.
        dismissHelper.cancel()
        // Removes observers the header attached to the logo provider with this view lifecycle
        // owner.
        model.getLogoProvider().removeObservers(viewLifecycleOwner)
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding?.let { fragmentContainerBinding ->

            fragmentContainerBinding.disclosureHeader.apply {
                bind(
                    model.getLogoProvider(),
                    viewLifecycleOwner,
                    model.linkLabel
                )
            }

            // Set close action button header
            (fragmentContainerBinding.closeButton).apply {
                applyAccessibility(model.closeButtonState)
                applyTint(themeProvider.iconTintColor())
                setOnClickListener {
                    onDismissClicked(it)
                }
            }

            // Styles the divider with the same theme provider the buttons use.
            DividerStyler.applyStyle(fragmentContainerBinding.viewDisclosuresBottomDivider, themeProvider)

            fragmentContainerBinding.disclosurePrevious.apply {
                applyAccessibility(model.previousButtonState)
                applyOutlinedButtonStyle(themeProvider.buttonStyles().outlinedStyle())
                setOnClickListener {
                    onPreviousClicked(it)
                }
                text = model.previousStorageLabel
            }

            fragmentContainerBinding.disclosureNext.apply {
                applyAccessibility(model.nextButtonState)
                applyOutlinedButtonStyle(themeProvider.buttonStyles().outlinedStyle())
                setOnClickListener {
                    onNextClicked(it)
                }
                text = model.nextStorageLabel
            }
        }

        // Sets the initial visibility after the buttons are configured, so at the first or last
        // disclosure the unavailable direction is hidden.
        updateNavigationButtons()

        // The first content fragment is added without animation; later pages replace it in
        // navigateDisclosure.
        childFragmentManager.beginTransaction().apply {
            add(
                R.id.selected_disclosure_container,
                DeviceStorageDisclosureFragment.newInstance(),
                "io.didomi.dialog.DISCLOSURE_CONTENT"
            )
        }.commit()
        // Registered last, after the child fragment transaction has been committed.
        dismissHelper.registerForPreferencesState(this, uiProvider)
    }

    private fun onDismissClicked(view: View) {
        dismiss()
    }

    private fun onNextClicked(view: View) {
        // The model moves before navigateDisclosure reads hasSelectedDisclosure, so the new
        // fragment shows the next disclosure.
        model.next()
        navigateDisclosure(false)
    }

    private fun onPreviousClicked(view: View) {
        model.previous()
        navigateDisclosure(true)
    }

    private fun updateNavigationButtons() {
        binding?.apply {
            disclosurePrevious.apply {
                if (model.hasPrevious()) {
                    visibility = View.VISIBLE
                } else {
                    // INVISIBLE rather than GONE keeps the button's space, so the other button
                    // does not shift.
                    visibility = View.INVISIBLE
                }
            }
            disclosureNext.apply {
                if (model.hasNext()) {
                    visibility = View.VISIBLE
                } else {
                    visibility = View.INVISIBLE
                }
            }
        }
    }

    private fun navigateDisclosure(isPrevious: Boolean) {
        // Moving past either end leaves no selection; the dialog then closes instead of showing an
        // empty page.
        if (model.hasSelectedDisclosure().not()) {
            dismiss()
            return
        }
        updateNavigationButtons()
        childFragmentManager.beginTransaction().apply {
            if (isPrevious) {
                // Going back, the new page enters from the left and the old one leaves to the
                // right; pop animations are zero.
                setCustomAnimations(
                    R.anim.didomi_enter_from_left,
                    R.anim.didomi_exit_to_right,
                    0,
                    0
                )
            } else {
                setCustomAnimations(
                    R.anim.didomi_enter_from_right,
                    R.anim.didomi_exit_to_left,
                    0,
                    0
                )
            }

            // Uses the same tag as the initial add, so the container holds one content fragment at
            // a time.
            replace(
                R.id.selected_disclosure_container,
                DeviceStorageDisclosureFragment.newInstance(true),
                "io.didomi.dialog.DISCLOSURE_CONTENT"
            )
        }.commit()
    }

    companion object {
        fun show(fragmentManager: FragmentManager) {
            // The tag check stops a second dialog from stacking when show is called while one is
            // already present.
            if (fragmentManager.findFragmentByTag("DeviceStorageDisclosureFragment") == null) {
                DeviceStorageDisclosureFragment2().show(fragmentManager, "DeviceStorageDisclosureFragment")
            } else {
                Log.w("Fragment with tag 'DeviceStorageDisclosureFragment' is already present")
            }
        }
    }
}
