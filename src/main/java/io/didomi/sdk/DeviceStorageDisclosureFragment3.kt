/*
 * Shows device storage disclosures one at a time in a text switcher, moved by the D-pad or by left
 * and right arrow clicks. Dependencies are injected in onAttach, the binding lives from
 * onCreateView to onDestroyView, and onViewCreated wires listeners before the first
 * refreshContent. Every move goes through showNextDisclosure or showPreviousDisclosure, which
 * bound-check the position, step disclosuresModel and model.disclosureIndex together and set slide
 * animations. They then refresh the text, arrows and focus.
 */
package io.didomi.sdk

import android.content.Context
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import javax.inject.Inject

internal class DeviceStorageDisclosureFragment3 : Fragment(), ContentReadyCallback {

    @Inject
    lateinit var model: ConsentController

    @Inject
    lateinit var disclosuresModel: DeviceStorageContent

    /**
     * Non-null only between onCreateView and onDestroyView; all later uses are safe calls, so key
     * or click events arriving after the view is gone do nothing.
     */
    private var binding: TvDeviceStorageDisclosureBinding? = null

    /**
     * Consumes DPAD left and right for both down and up events but moves only on ACTION_UP, so one
     * key press advances exactly one disclosure; other keys return false and keep default
     * handling.
     */
    private val keyListener = View.OnKeyListener { _, keyCode, event ->
        when (keyCode) {
            KeyEvent.KEYCODE_DPAD_LEFT -> {
                if (event.action == KeyEvent.ACTION_UP) {
                    showPreviousDisclosure()
                }
                true
            }
            KeyEvent.KEYCODE_DPAD_RIGHT -> {
                if (event.action == KeyEvent.ACTION_UP) {
                    showNextDisclosure()
                }
                true
            }
            else -> false
        }
    }

    /**
     * Injects before super.onAttach; if the SDK component is null, the lateinit fields stay unset,
     * which onViewCreated checks.
     */
    override fun onAttach(context: Context) {
        Didomi.getInstance().component?.inject(this)
        super.onAttach(context)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = TvDeviceStorageDisclosureBinding.inflate(layoutInflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaches the key listener before dropping the binding so the scroll view keeps no
        // reference to this fragment's listener.
        binding?.scrollView?.setOnKeyListener(null)
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Without injection the view is left inert: no listeners, text or arrow state are set up.
        if (!::model.isInitialized) {
            return
        }

        binding?.apply {
            scrollView.setOnKeyListener(keyListener)

            leftArrow.apply {
                // Arrow accessibility is applied once here from the model's button state; later
                // moves change only visibility.
                AccessibilityUtils.applyAccessibility(this, disclosuresModel.previousButtonState)
                setOnClickListener { handlePreviousClick(this) }
            }

            rightArrow.apply {
                AccessibilityUtils.applyAccessibility(this, disclosuresModel.nextButtonState)
                setOnClickListener { handleNextClick(this) }
            }

            // The factory builds the TextViews the switcher alternates between, so it must be set
            // before refreshContent makes the first setText call.
            textSwitcher.setFactory {
                createTextView()
            }

            vendorName.text = disclosuresModel.vendorName
        }

        refreshContent()
    }

    private fun createTextView(): TextView {
        return TextView(context).apply {
            setTextAppearance(R.style.DidomiTVTextLarge)
        }
    }

    private fun handleNextClick(view: View) {
        showNextDisclosure()
    }

    private fun handlePreviousClick(view: View) {
        showPreviousDisclosure()
    }

    /**
     * Text first, then arrow visibility from the new position, then the scroll and focus reset.
     */
    private fun refreshContent() {
        updateDisclosureText()
        updateNavigationArrows()
        onContentReady()
    }

    private fun updateDisclosureText() {
        binding?.textSwitcher?.setText(disclosuresModel.getTitleAndDescription())
    }

    /**
     * Moves only while a later disclosure exists: with 3 disclosures at position 2, 2 < 2 fails
     * and nothing happens. A null list counts as 0, so 0 < -1 also fails.
     */
    private fun showNextDisclosure() {
        val disclosuresCount = disclosuresModel.getDisclosures()?.count() ?: 0
        if (disclosuresModel.position < disclosuresCount - 1) {
            disclosuresModel.next()
            // The controller's disclosureIndex is kept in step with the content position.
            model.disclosureIndex = model.disclosureIndex + 1

            // Animations are set before refreshContent calls setText, so the new text slides in
            // from the right and the old one leaves to the left.
            binding?.textSwitcher?.apply {
                setInAnimation(context, R.anim.didomi_text_enter_from_right_alpha)
                setOutAnimation(context, R.anim.didomi_text_exit_to_left_alpha)
            }

            refreshContent()
        }
    }

    private fun showPreviousDisclosure() {
        // At position 0 this is a no-op, mirroring the upper bound in showNextDisclosure.
        if (disclosuresModel.position > 0) {
            disclosuresModel.previous()
            model.disclosureIndex = model.disclosureIndex - 1

            binding?.textSwitcher?.apply {
                setInAnimation(context, R.anim.didomi_text_enter_from_left_alpha)
                setOutAnimation(context, R.anim.didomi_text_exit_to_right_alpha)
            }

            refreshContent()
        }
    }

    private fun updateNavigationArrows() {
        binding?.apply {
            val disclosuresCount = disclosuresModel.getDisclosures()?.count() ?: 0

            // With zero or one disclosure both arrows hide, and INVISIBLE keeps their layout
            // space. With 3 items, position 0 shows only the right arrow and position 2 only the
            // left.
            if (disclosuresCount <= 1) {
                leftArrow.visibility = View.INVISIBLE
                rightArrow.visibility = View.INVISIBLE
            } else {
                leftArrow.visibility = if (disclosuresModel.position > 0) {
                    View.VISIBLE
                } else {
                    View.INVISIBLE
                }

                rightArrow.visibility = if (disclosuresModel.position < disclosuresCount - 1) {
                    View.VISIBLE
                } else {
                    View.INVISIBLE
                }
            }
        }
    }

    override fun onContentReady() {
        binding?.apply {
            val context = scrollView.context

            // Each disclosure starts scrolled to the top. Focus returns to the scroll view so
            // D-pad keys keep reaching keyListener, or accessibility focus when touch exploration
            // is active.
            scrollView.scrollTo(0, 0)
            when {
                context.isTouchExplorationActive() -> scrollView.requestAccessibilityFocus()
                else -> scrollView.requestFocus()
            }
        }
    }

    companion object
}
