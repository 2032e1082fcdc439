/*
 * A custom row view that places an inflated profile-button layout inside a RelativeLayout and
 * styles it from XML attributes. Setup runs once, in order: inflate the layout, find four child
 * views (throwing if any is missing), build the binding, then read the styled attributes into the
 * private setters. The background, picture and chevron tint can only be set from XML; the title
 * can also be changed later through setTitle.
 */
package fr.torrolix.midezo.clone.ui.profile

import androidx.core.content.ContextCompat as a_2
import app.binding.ViewFinder
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import databinding.ProfileButtonViewBinding
import fr.torrolix.midezo.clone.R

class ProfileButtonItem
@JvmOverloads
constructor(context: Context, attrs: AttributeSet) :
    RelativeLayout(context, attrs) {
    // Assigned in init before any setter runs; every setter goes through it, so none can be called
    // earlier.
    private val binding: ProfileButtonViewBinding

    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.ProfileButtonItem)
        val inflater = LayoutInflater.from(getContext())
        // The layout is inflated with attachToRoot set to false and then added by hand, which
        // makes its root the single child of this RelativeLayout.
        val view = inflater.inflate(R.layout.profile_button_view, this, false)
        addView(view)
        val chevron = ViewFinder.findById<AppCompatImageView>(R.id.profile_button_chevron, view)
            ?: throw missingView(view, R.id.profile_button_chevron)
        val picto = ViewFinder.findById<AppCompatImageView>(R.id.profile_button_picto, view)
            ?: throw missingView(view, R.id.profile_button_picto)
        val titleView = ViewFinder.findById<TextView>(R.id.profile_button_title, view)
            ?: throw missingView(view, R.id.profile_button_title)
        val line = ViewFinder.findById<View>(R.id.profile_button_line, view)
            ?: throw missingView(view, R.id.profile_button_line)
        // The cast requires the root of profile_button_view to be a ConstraintLayout; any other
        // root type throws ClassCastException here.
        binding = ProfileButtonViewBinding(view as ConstraintLayout, chevron, picto, titleView, line)
        a?.let {
            // getResourceId returns 0 when an attribute is absent, and resource 0 clears the
            // background or image rather than keeping one.
            setBackground(it.getResourceId(FLAG_BACKGROUND, 0))
            // A missing color gives 0, which setChevronColor ignores, so the chevron keeps the
            // tint set in its layout.
            setChevronColor(it.getResourceId(FLAG_CHEVRON_COLOR, 0))
            setPicto(it.getResourceId(FLAG_PICTO, 0))
            setTitle(it.getString(FLAG_TITLE))
            val visibleLine = it.getBoolean(FLAG_BOTTOM_LINE_ENABLED, false)
            // The line is hidden unless the attribute is true, and GONE also removes the space it
            // would take.
            binding.line.setVisibility(if (visibleLine) View.VISIBLE else View.GONE)
            // Recycled after the last read, because a TypedArray cannot be read once it has been
            // recycled.
            it.recycle()
        }
    }

    private fun setBackground(@DrawableRes resource: Int?) {
        binding.root.setBackgroundResource(resource ?: 0)
    }

    private fun setPicto(@DrawableRes resource: Int?) {
        binding.picto.setImageResource(resource ?: 0)
    }

    fun setTitle(title: CharSequence?) {
        binding.title.setText(title)
    }

    // Only positive ids are resolved into a color against this view's context; null, 0 or negative
    // values leave the tint as it is.
    private fun setChevronColor(@ColorRes resource: Int?) {
        if (resource != null && resource > 0) {
            val mColor = a_2.getColor(getContext(), resource)

            binding.chevron.setColorFilter(mColor)
        }
    }

    // These are positions in the array from R.styleable.ProfileButtonItem, so each one has to
    // equal the index of its attribute in that styleable.
    companion object {
        private const val FLAG_BACKGROUND = 0
        private const val FLAG_PICTO = 2
        private const val FLAG_CHEVRON_COLOR = 1
        private const val FLAG_TITLE = 4
        private const val FLAG_BOTTOM_LINE_ENABLED = 3
    }
}

/**
 * The message gives the full resource name, in the form package:id/entry, so a failed lookup names
 * the missing child.
 */
private fun missingView(view: View, id: Int): NullPointerException =
    NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(id)))
