/*
 * A toolbar counter that inflates a label and a value text view, shows a one-based position out of
 * a total, and recolours both views for a DisplayMode. The text views are found on first use,
 * which comes after init has inflated the layout, and are then cached.
 */
package com.evdarix.onereader.feature.summary.view

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.evdarix.onereader.data.DisplayMode
import fr.torrolix.corsematin.R

class ToolbarSummarySearchResultCounter @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet
) : LinearLayout(context, attrs) {
    /**
     * Resolved once on first access and reused after that, unlike the getters in the search bar.
     */
    private val labelTextView: TextView by lazy {
        findViewById(R.id.summary_search_result_counter_label)
    }

    private val counterTextView: TextView by lazy {
        findViewById(R.id.summary_search_result_counter_value)
    }

    init {
        inflate(context, R.layout.or_toolbar_summary_search_result_counter, this)
    }

    /**
     * index is zero-based and shown one-based. For example, index 2 with itemCount 5 passes 3 and
     * 5 to the format string. Neither value is range-checked.
     */
    fun showItemCounter(index: Int, itemCount: Int) {
        counterTextView.text = context.getString(
            R.string.or_summary_search_result_item_counter_format,
            index + 1,
            itemCount
        )
    }

    /**
     * The label text, the value text and the value background each map DisplayMode to a colour
     * resource and apply it as a single-colour state list.
     */
    fun setDisplayMode(displayMode: DisplayMode) {
        labelTextView.run {
            val counterTextColor = when (displayMode) {
                DisplayMode.AUTO -> R.color.or_summary_search_result_viewer_counter_label_color
                DisplayMode.LIGHT -> R.color.or_summary_search_result_viewer_counter_label_color_light
                DisplayMode.DARK -> R.color.or_summary_search_result_viewer_counter_label_color_dark
            }
            // The outer view's context is named explicitly because the receiver inside run is the
            // TextView.
            val counterTextColors = ColorStateList.valueOf(
                ContextCompat.getColor(this@ToolbarSummarySearchResultCounter.context, counterTextColor)
            )
            setTextColor(counterTextColors)
        }

        counterTextView.run {
            val counterTextColor = when (displayMode) {
                DisplayMode.AUTO -> R.color.or_summary_search_result_viewer_counter_value_color
                DisplayMode.LIGHT -> R.color.or_summary_search_result_viewer_counter_value_color_light
                DisplayMode.DARK -> R.color.or_summary_search_result_viewer_counter_value_color_dark
            }
            val counterTextColors = ColorStateList.valueOf(
                ContextCompat.getColor(this@ToolbarSummarySearchResultCounter.context, counterTextColor)
            )
            setTextColor(counterTextColors)

            val counterBackgroundColor = when (displayMode) {
                DisplayMode.AUTO -> R.color.or_summary_search_result_viewer_counter_value_background_color
                DisplayMode.LIGHT -> R.color.or_summary_search_result_viewer_counter_value_background_color_light
                DisplayMode.DARK -> R.color.or_summary_search_result_viewer_counter_value_background_color_dark
            }
            val counterBackgroundColors = ColorStateList.valueOf(
                ContextCompat.getColor(
                    this@ToolbarSummarySearchResultCounter.context,
                    counterBackgroundColor
                )
            )
            // The value's existing background is tinted rather than replaced, so its drawable
            // stays in place.
            backgroundTintList = counterBackgroundColors
        }
    }
}
