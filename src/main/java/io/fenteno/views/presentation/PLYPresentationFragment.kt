/*
 * Hosts a presentation view inside a fragment; either newInstance puts the presentation properties
 * and the display mode's name into its arguments. onViewCreated reads them back and creates the
 * view through Fenteno.presentationView. It passes a copy of the properties whose onClose points
 * at this fragment's closing logic, then adds the view to the content frame. Closing clears the
 * frame and then either runs the caller's onClose or pops the nearest back stack that has entries,
 * falling back to the activity's back press.
 */
package io.fenteno.views.presentation

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment

import io.fenteno.R
import io.fenteno.ext.PLYPresentationDisplayMode
import io.fenteno.ext.PLYPresentationProperties
import io.fenteno.ext.Fenteno
import io.fenteno.managers.PLYPresentationManager
import io.fenteno.views.parseColor

class PLYPresentationFragment : Fragment() {

    private lateinit var content: FrameLayout
    /**
     * Stays null until onViewCreated creates the view, and remains null when the properties are
     * missing or creation fails.
     */
    private var paywallView: PLYPresentationView? = null
    private lateinit var properties: PLYPresentationProperties
    /**
     * The presentation view's own state; false while there is none.
     */
    val isLoaded: Boolean get() = paywallView?.isLoaded ?: false

    companion object {
        fun newInstance(
            presentationId: String?,
            placementId: String?,
            productId: String?,
            planId: String?,
            displayMode: PLYPresentationDisplayMode
        ): PLYPresentationFragment {
            val fragment = PLYPresentationFragment()
            fragment.arguments = bundleOf(
                "properties" to PLYPresentationProperties(
                    placementId,
                    presentationId,
                    productId,
                    planId,
                ),
                "displayMode" to displayMode.name,
            )
            return fragment
        }

        fun newInstance(
            properties: PLYPresentationProperties,
            displayMode: PLYPresentationDisplayMode
        ): PLYPresentationFragment {
            val fragment = PLYPresentationFragment()
            fragment.arguments = bundleOf(
                "properties" to properties,
                "displayMode" to displayMode.name,
            )
            return fragment
        }
    }

    /**
     * The caller's onClose, if set, replaces all the navigation below. Otherwise the parent
     * fragment's child back stack is tried first, then the parent fragment manager, then the
     * activity. The isAdded checks come first because parentFragmentManager throws when the
     * fragment is not attached.
     */
    private val onClose: () -> Unit = {
        content.removeAllViews()
        properties.onClose?.invoke()
            ?: run {
                // The elvis operator binds tighter than the comparison, so a missing parent
                // fragment counts as zero entries.
                if (isAdded && parentFragment?.childFragmentManager?.getBackStackEntryCount() ?: 0 > 0) {
                    parentFragment?.childFragmentManager?.popBackStack()
                } else if (isAdded && parentFragmentManager.backStackEntryCount > 0) {
                    // popBackStackImmediate returns false when nothing was popped, and the
                    // activity's back press is used then.
                    if (!parentFragmentManager.popBackStackImmediate()) {
                        activity?.onBackPressed()
                    }
                } else {
                    activity?.onBackPressed()
                }
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // This lets the fragment receive onOptionsItemSelected for the up button.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.ply_fragment_template, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.setOnClickListener { } // Prevent click on background

        content = view.findViewById(R.id.content)

        arguments?.getString("backgroundColor")?.let {
            content.setBackgroundColor(it.parseColor(Color.WHITE))
        }

        // The bottom system inset becomes bottom padding, and clipToPadding false lets children
        // still draw into that padded area.
        content.setOnApplyWindowInsetsListener { _, insets ->
            content.setPaddingRelative(0, 0, 0, insets.systemWindowInsetBottom)
            content.clipToPadding = false
            insets
        }

        // Without properties the fragment returns with an empty frame, and onLoaded is never
        // called.
        properties = arguments?.getParcelable<PLYPresentationProperties>("properties") ?: return
        // The mode travels as its enum name; a missing name means DEFAULT, and an unknown name
        // makes valueOf throw.
        val displayMode = arguments?.getString("displayMode").let {
            PLYPresentationDisplayMode.valueOf(it ?: PLYPresentationDisplayMode.DEFAULT.name)
        }

        // The copy routes onClose to this fragment, while the original properties keep the
        // caller's onClose, which the closing lambda still calls.
        paywallView = when(displayMode) {
            PLYPresentationDisplayMode.DEFAULT -> Fenteno.presentationView(requireContext(), properties = properties.copy(onClose = onClose), callback = PLYPresentationManager.propertiesLoaded?.resultHandler)
            else -> Fenteno.presentationView(requireContext(), properties = properties.copy(onClose = onClose), displayMode = displayMode, callback = PLYPresentationManager.propertiesLoaded?.resultHandler)
        }

        // A view that could not be created is reported as a failed load, and nothing is added.
        if (null == paywallView) {
            properties.onLoaded?.invoke(false)
            return
        }

        content.addView(paywallView)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == android.R.id.home) {
            // popBackStack only queues the pop, so it runs after this handler returns.
            parentFragmentManager.popBackStack()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }
}
