/*
 * Shows a reaction icon next to a count. It inflates its layout, checks that both child views
 * exist, then applies the highlight, flip and text from XML attributes. setHighlighted swaps the
 * icon and tints the icon and the text, setValue sets the text, and setDislike turns the icon
 * upside down.
 */
package fr.torrolix.midezo.clone.ui.comments

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import android.widget.TextView
import app.binding.ViewFinder
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import app.topic.binding.TwoViewBinding
import fr.torrolix.corsematin.R
import styles.LikeItemStyleable

class CommentLikeItem(context: Context, attrs: AttributeSet) : RelativeLayout(context, attrs, 0) {
    lateinit var binding: TwoViewBinding

    init {
        // These attributes are read before inflation and recycled at the end of init, once all
        // three have been applied.
        val styleAttrs = context.obtainStyledAttributes(attrs, LikeItemStyleable.attributes)

        val contentView = LayoutInflater.from(context).inflate(R.layout.comment_like_item, this, false)
        addView(contentView)

        // Every child view is required; the first missing one is reported
        var missingId = R.id.pictoImageView
        val pictoView = ViewFinder.findChildById(R.id.pictoImageView, contentView) as AppCompatImageView?
        var valueView: TextView? = null
        // The value view is looked up only after the icon is found, and missingId moves on first.
        // For example, if the icon exists but the text does not, the error names valueTextView.
        if (pictoView != null) {
            missingId = R.id.valueTextView
            valueView = ViewFinder.findChildById(R.id.valueTextView, contentView) as TextView?
        }
        if (pictoView == null || valueView == null) {
            val resourceName = contentView.resources.getResourceName(missingId)
            throw NullPointerException("Missing required view with ID: $resourceName")
        }
        binding = TwoViewBinding(contentView as ConstraintLayout, pictoView, valueView, 2)

        styleAttrs?.let {
            // Index 1 is the highlight flag, 0 the dislike flag and 2 the text. Both flags default
            // to false.
            setHighlighted(isHighlighted = it.getBoolean(1, false))
            setDislike(isDislike = it.getBoolean(0, false))
            setValue(value = it.getString(2))
            it.recycle()
        }
    }

    /**
     * A 180 degree turn around the horizontal axis draws the icon upside down; null or false
     * restores it.
     */
    private fun setDislike(isDislike: Boolean?) {
        (binding.contentView as AppCompatImageView).let { view ->
            view.rotationX = if (isDislike == true) 180f else 0f
        }
    }

    fun setHighlighted(isHighlighted: Boolean?) {
        val drawableResId = if (isHighlighted == true) {
            R.drawable.ic_like_filled
        } else {
            R.drawable.ic_like
        }
        // The icon filter and the text get the same color, and null counts as not highlighted.
        val color = ContextCompat.getColor(context, if (isHighlighted == true) R.color.primary else R.color.grey_3)

        (binding.contentView as AppCompatImageView).let { view ->
            view.setImageResource(drawableResId)
            view.setColorFilter(color)
        }

        (binding.footerView as TextView).let { view ->
            view.setTextColor(color)
        }
    }

    fun setValue(value: String?) {
        (binding.footerView as TextView).let { view ->
            view.text = value
        }
    }
}
