/*
 * Pop-in card that inflates its layout at construction and requires the card, illustration, title,
 * message and two buttons. All but the card go into a binding, which OrFallbackView uses directly
 * to label and wire the buttons. Each setter shows or hides its part based on the argument, so one
 * instance can be refilled many times. The view itself gets a fixed background colour.
 */
package com.evdarix.onereader.feature.base.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.c0_2
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.google.android.material.button.MaterialButton
import com.evdarix.onereader.utils.updateVisibility
import app.topic.binding.PopInViewBinding
import fr.torrolix.corsematin.R

class PopInView @JvmOverloads constructor(
            context: Context, attrs: AttributeSet?, defaultFlag: Int = 0
) : ConstraintLayout(context, attrs, 0) {


    /**
     * Assigned in init. The setters dereference it, so they depend on construction having
     * finished.
     */
    lateinit var binding: PopInViewBinding

    /**
     * A null resource hides the illustration and leaves its previous image in place. Any non-null
     * value shows it and loads that resource.
     */
    fun setImage(drawableRes: Int?) {
        binding.apply {
            popinIllustration.apply {
                this.updateVisibility(drawableRes != null)
                if (drawableRes != null) {
                    setImageResource(drawableRes)
                }
            }
        }
    }

    fun setMessage(message: String?) {
        binding.apply {
            popinMessage.apply {
                // A null or empty message hides the text view, though the text is still assigned.
                this.updateVisibility(!(message.isNullOrEmpty()))
                text = message
            }
        }
    }

    fun setTitle(title: String?) {
        binding.apply {
            popinTitle.apply {
                // Same rule as setMessage: a null or empty title hides the view.
                this.updateVisibility(!(title.isNullOrEmpty()))
                text = title
            }
        }

    }

    companion object {
        val defaultFlag = 0
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.or_popin_view, this)
        // Each required child must exist in the inflated layout
        if ((c0_2.p(R.id.popin_card, this) as CardView?) == null) {
            throw NullPointerException(
                "Missing required view with ID: " + resources.getResourceName(R.id.popin_card)
            )
        }
        val illustration = c0_2.p(R.id.popin_illustration, this) as ImageView?
            ?: throw NullPointerException(
                "Missing required view with ID: " + resources.getResourceName(R.id.popin_illustration)
            )
        val mainButton = c0_2.p(R.id.popin_main_button, this) as MaterialButton?
            ?: throw NullPointerException(
                "Missing required view with ID: " + resources.getResourceName(R.id.popin_main_button)
            )
        val message = c0_2.p(R.id.popin_message, this) as TextView?
            ?: throw NullPointerException(
                "Missing required view with ID: " + resources.getResourceName(R.id.popin_message)
            )
        val secondaryButton = c0_2.p(R.id.popin_secondary_button, this) as MaterialButton?
            ?: throw NullPointerException(
                "Missing required view with ID: " + resources.getResourceName(R.id.popin_secondary_button)
            )
        val title = c0_2.p(R.id.popin_title, this) as TextView?
            ?: throw NullPointerException(
                "Missing required view with ID: " + resources.getResourceName(R.id.popin_title)
            )
        binding = PopInViewBinding(this, illustration, mainButton, message, secondaryButton, title)
        // Sets the background of the PopInView itself, not of the card.
        setBackgroundColor(ContextCompat.getColor(context, R.color.or_popin_external_background))

    }

}
