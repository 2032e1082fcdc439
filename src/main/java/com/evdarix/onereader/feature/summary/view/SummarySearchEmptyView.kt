/*
 * Shows the placeholder panel for a search that has no results to list: not started, a general
 * error, a length error, no connection, or no matches. The panel has an icon, a title, an optional
 * description and an optional retry button. Assigning state fills those child views, or hides the
 * whole panel when null. Assigning displayMode recolours the icon and texts and rebuilds the retry
 * button background for AUTO, LIGHT or DARK. Assigning onRetry wires the button click. The initial
 * values of these properties run no setter, so nothing is applied until each one is assigned.
 */
package com.evdarix.onereader.feature.summary.view

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import android.util.AttributeSet
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import com.evdarix.onereader.data.DisplayMode
import extensions.dp
import fr.torrolix.corsematin.R

@SuppressLint("ViewConstructor")
internal class SummarySearchEmptyView(
    context: Context,
    attrs: AttributeSet,
) : LinearLayout(context, attrs) {

    /**
     * Each of the three modes picks its own colour resource for every element. AUTO uses the
     * colour resources that have no suffix.
     */
    var displayMode: DisplayMode = DisplayMode.LIGHT
        set(value) {
            field = value

            iconView.imageTintList = ColorStateList.valueOf(
                ContextCompat.getColor(
                    context,
                    when (value) {
                        DisplayMode.AUTO -> R.color.or_summary_search_results_empty_icon_color
                        DisplayMode.LIGHT -> R.color.or_summary_search_results_empty_icon_color_light
                        DisplayMode.DARK -> R.color.or_summary_search_results_empty_icon_color_dark
                    }
                )
            )

            titleView.setTextColor(
                ColorStateList.valueOf(
                    ContextCompat.getColor(
                        context,
                        when (value) {
                            DisplayMode.AUTO -> R.color.or_summary_search_results_empty_title_color
                            DisplayMode.LIGHT -> R.color.or_summary_search_results_empty_title_color_light
                            DisplayMode.DARK -> R.color.or_summary_search_results_empty_title_color_dark
                        }
                    )
                )
            )

            descriptionView.setTextColor(
                ColorStateList.valueOf(
                    ContextCompat.getColor(
                        context,
                        when (value) {
                            DisplayMode.AUTO -> R.color.or_summary_search_results_empty_description_color
                            DisplayMode.LIGHT -> R.color.or_summary_search_results_empty_description_color_light
                            DisplayMode.DARK -> R.color.or_summary_search_results_empty_description_color_dark
                        }
                    )
                )
            )

            val retryBackgroundColor = ColorStateList.valueOf(
                ContextCompat.getColor(
                    context,
                    when (value) {
                        DisplayMode.AUTO -> R.color.or_summary_search_result_viewer_retry_background_color
                        DisplayMode.LIGHT -> R.color.or_summary_search_result_viewer_retry_background_color_light
                        DisplayMode.DARK -> R.color.or_summary_search_result_viewer_retry_background_color_dark
                    }
                )
            )

            val retryForegroundColor = ColorStateList.valueOf(
                android.R.attr.colorControlHighlight
            )

            val retryBorderColor = ColorStateList.valueOf(
                ContextCompat.getColor(
                    context,
                    when (value) {
                        DisplayMode.AUTO -> R.color.or_summary_search_result_viewer_retry_border_color
                        DisplayMode.LIGHT -> R.color.or_summary_search_result_viewer_retry_border_color_light
                        DisplayMode.DARK -> R.color.or_summary_search_result_viewer_retry_border_color_dark
                    }
                )
            )

            // A new background is built on each assignment, so changing the mode replaces the
            // previous ripple, fill and border together.
            retryButton.background = RippleDrawable(
                retryForegroundColor,
                GradientDrawable().apply {
                    shape = GradientDrawable.RECTANGLE
                    // There are eight entries because there is an x and a y radius for each of the
                    // four corners, all set to 24dp, which gives a pill shape.
                    cornerRadii = FloatArray(8) { 24.dp.toFloat() }
                    setColor(retryBackgroundColor)
                    // The border is 1dp wide, in the mode's border colour.
                    setStroke(1.dp, retryBorderColor)
                },
                null
            )

            retryButton.setTextColor(
                ColorStateList.valueOf(
                    ContextCompat.getColor(
                        context,
                        when (value) {
                            DisplayMode.AUTO -> R.color.or_summary_search_result_viewer_retry_text_color
                            DisplayMode.LIGHT -> R.color.or_summary_search_result_viewer_retry_text_color_light
                            DisplayMode.DARK -> R.color.or_summary_search_result_viewer_retry_text_color_dark
                        }
                    )
                )
            )
        }

    /**
     * The default lambda is never attached to the button, so until this is assigned a click runs
     * nothing from here. Each assignment replaces the previous listener.
     */
    var onRetry: () -> Unit = {}
        set(value) {
            field = value
            retryButton.setOnClickListener {
                value()
            }
        }

    /**
     * Setting null hides the panel and leaves the child views as they were. Any other state makes
     * the panel visible first and then overwrites the icon, title, description and retry
     * visibility.
     */
    var state: EmptyState? = null
        set(state) {
            field = state

            visibility = VISIBLE

            if (state == null) {
                visibility = GONE
                return
            }

            iconView.setImageDrawable(ContextCompat.getDrawable(context, state.iconRes))
            titleView.text = state.resolveTitle(context)
            // When there is no descriptionRes, the text becomes null and the next line hides the
            // view, so no blank gap is left.
            descriptionView.text = state.descriptionRes?.let(context::getString)
            descriptionView.isVisible = state.descriptionRes != null
            retryButton.isVisible = state.showRetry
        }

    /**
     * The lookups are lazy because these property initializers run before init inflates the
     * layout. Resolving the views on first use, after that point, means findViewById can find the
     * inflated children.
     */
    private val iconView by lazy<ImageView> { findViewById(R.id.summary_search_empty_icon) }
    private val titleView by lazy<TextView> { findViewById(R.id.summary_search_empty_title) }
    private val descriptionView by lazy<TextView> { findViewById(R.id.summary_search_empty_description) }
    private val retryButton by lazy<Button> { findViewById(R.id.summary_search_result_viewer_retry) }

    init {
        // The layout is inflated as children of this LinearLayout, and it supplies the views that
        // the lazy properties look up.
        inflate(context, R.layout.or_summary_search_empty, this)
    }

    /**
     * Each state fixes the icon, the title string, an optional description string and whether
     * retry is shown. The setter for state reads all four at once.
     */
    sealed class EmptyState(
        @DrawableRes val iconRes: Int,
        @StringRes val title: Int,
        @StringRes val descriptionRes: Int?,
        val showRetry: Boolean
    ) {
        /**
         * This shortcut uses the search icon and hides retry. NotStartedState, LengthErrorState
         * and SearchResultEmpty use it, while the two error states that allow retry call the full
         * constructor.
         */
        constructor(@StringRes title: Int, @StringRes descriptionRes: Int? = null) : this(
            R.drawable.ic_or_search,
            title,
            descriptionRes,
            false
        )

        /**
         * By default the title is the plain string resource; subclasses may format it.
         */
        open fun resolveTitle(context: Context): String {
            return context.getString(title)
        }

        /**
         * With only a title, the description is hidden as well as retry.
         */
        object NotStartedState : EmptyState(R.string.or_summary_search_result_none_started_title)

        object ErrorState : EmptyState(
            R.drawable.ic_or_error,
            R.string.or_summary_search_result_none_error_title,
            R.string.or_summary_search_result_none_error_description,
            true
        )

        object LengthErrorState : EmptyState(R.string.or_summary_search_result_none_error_length_title)

        object InternetErrorState : EmptyState(
            R.drawable.ic_or_error_internet,
            R.string.or_summary_search_result_none_error_internet_title,
            R.string.or_summary_search_result_none_error_internet_description,
            true
        )

        /**
         * For example, SearchResultEmpty("kotlin") shows the search icon, the none_title string
         * formatted with "kotlin", and the subtitle as its description, with retry hidden. Being a
         * data class, two instances with equal text are equal.
         */
        data class SearchResultEmpty(
            val searchText: String
        ) : EmptyState(R.string.or_summary_search_result_none_title, R.string.or_summary_search_result_none_subtitle) {
            /**
             * The search text is passed as the format argument, so the title resource is expected
             * to contain a placeholder for it.
             */
            override fun resolveTitle(context: Context): String {
                return context.getString(title, searchText)
            }
        }
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
