/*
 * Shows a fallback area with a progress bar and a PopInView error card. Construction inflates the
 * layout, requires both children, wraps them in a binding and fills the card with a default title,
 * message, illustration and button labels. showError then makes the view visible, hides the
 * progress bar and replaces the card's content and button actions.
 */
package com.evdarix.onereader.feature.base.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ProgressBar
import androidx.activity.c0_2
import androidx.constraintlayout.widget.ConstraintLayout
import com.evdarix.onereader.utils.hide
import com.evdarix.onereader.utils.show
import com.evdarix.onereader.utils.updateVisibility
import app.topic.binding.FallbackViewBinding
import fr.torrolix.corsematin.R

class OrFallbackView @JvmOverloads constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0) :
    ConstraintLayout(context, attrs, 0) {

    lateinit var binding: FallbackViewBinding

    init {
        LayoutInflater.from(context).inflate(R.layout.or_fallback_view, this)
        // Each required child must exist in the inflated layout
        val popinView = c0_2.p(R.id.fallback_popin_view, this) as PopInView?
            ?: throw NullPointerException(
                "Missing required view with ID: " + resources.getResourceName(R.id.fallback_popin_view)
            )
        val progressBar = c0_2.p(R.id.fallback_progress_bar, this) as ProgressBar?
            ?: throw NullPointerException(
                "Missing required view with ID: " + resources.getResourceName(R.id.fallback_progress_bar)
            )
        binding = FallbackViewBinding(this, popinView, progressBar)
        binding.apply {
            fallbackPopinView.apply {
                setTitle(context.getString(R.string.or_fallback_title))
                setMessage(context.getString(R.string.or_error_technical_issues))
                setImage(R.drawable.img_popin_default_illustration)
                // Inside this apply block, binding resolves to the PopInView's own binding, not
                // this view's FallbackViewBinding.
                binding.popinMainButton.text = context.getString(R.string.or_fallback_retry_button)
                binding.popinSecondaryButton.text = context.getString(R.string.or_fallback_close_button)
            }
        }
    }


    /**
     * A null or empty title or message hides that text. image is never null, so the illustration
     * is always shown.
     */
    fun showError(
        title: String?,
        message: String?,
        image: Int,
        onRetry: (() -> Unit)?,
        onClose: (() -> Unit)?
    ) {
        this.show()
        binding.apply {
            fallbackProgressBar.hide()
            fallbackPopinView.apply {
                show()
                setTitle(title)
                setMessage(message)
                setImage(image)
                binding.popinMainButton.apply {
                    // The retry button appears only when onRetry is given. The close button always
                    // stays visible, and tapping it does nothing when onClose is null.
                    updateVisibility(onRetry != null)
                    setOnClickListener { onRetry?.let { it() } }
                }
                binding.popinSecondaryButton.apply {
                    updateVisibility(true)
                    setOnClickListener { onClose?.let { it() } }
                }
            }

        }

    }


}
