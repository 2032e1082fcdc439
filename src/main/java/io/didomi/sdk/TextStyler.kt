/*
 * Applies theme-provided colors, sizes, typefaces and alignment to TextViews. applyTextStyle
 * chooses theme fields by TextStyleType: the notice and preferences title and description types
 * set alignment, color, size and typeface, PRIMARY and SECONDARY set color only, and other types
 * change nothing. applyTheme applies a TextTheme's background, color and optional typeface.
 * applyAlignment maps a FontWeight to gravity and turns on justification for JUSTIFY.
 */
package io.didomi.sdk

import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.widget.TextView

internal object TextStyler {

    /**
     * Apply specific [TextStyleType] with a [ThemeProvider]
     *
     * @param textView [TextView] where the style will be applied
     * @param type     The [TextStyleType] style
     * @param themeProvider [ThemeProvider] with the style attributes
     */
    fun applyTextStyle(textView: TextView, type: TextStyleType, themeProvider: ThemeProvider) {
        when (type) {
            // applyAlignment receives the font directly, so calling it before the typeface is set
            // does not change its result.
            TextStyleType.NOTICE_TITLE -> with(textView) {
                applyAlignment(
                    textView,
                    themeProvider.noticeTheme.titleAlignment,
                    themeProvider.noticeTheme.titleFont
                )
                setTextColor(themeProvider.noticeTheme.titleTextColor)
                textSize = themeProvider.noticeTheme.titleTextSize
                typeface = themeProvider.noticeTheme.titleFont
            }

            TextStyleType.NOTICE_DESCRIPTION -> with(textView) {
                applyAlignment(
                    textView,
                    themeProvider.noticeTheme.descriptionAlignment,
                    themeProvider.noticeTheme.descriptionFont
                )
                setTextColor(themeProvider.noticeTheme.descriptionTextColor)
                textSize = themeProvider.noticeTheme.descriptionTextSize
                typeface = themeProvider.noticeTheme.descriptionFont
                // Link color is overridden only when the provider asks for it; otherwise links
                // keep the TextView's current link color.
                if (themeProvider.shouldUseLinkColor) setLinkTextColor(themeProvider.linkColor)
            }

            TextStyleType.PREFERENCES_DESCRIPTION -> with(textView) {
                applyAlignment(
                    textView,
                    themeProvider.preferencesTheme.descriptionAlignment,
                    themeProvider.preferencesTheme.descriptionFont
                )
                setTextColor(themeProvider.preferencesTheme.descriptionTextColor)
                textSize = themeProvider.preferencesTheme.descriptionTextSize
                typeface = themeProvider.preferencesTheme.descriptionFont
                // Same conditional link color as the notice description.
                if (themeProvider.shouldUseLinkColor) {
                    setLinkTextColor(themeProvider.linkColor)
                }
            }

            TextStyleType.PREFERENCES_TITLE -> with(textView) {
                applyAlignment(
                    textView,
                    themeProvider.preferencesTheme.titleAlignment,
                    themeProvider.preferencesTheme.titleFont
                )
                setTextColor(themeProvider.preferencesTheme.titleTextColor)
                textSize = themeProvider.preferencesTheme.titleTextSize
                typeface = themeProvider.preferencesTheme.titleFont
            }

            // Only the color changes; size, typeface and alignment stay as set elsewhere.
            TextStyleType.PRIMARY -> {
                textView.setTextColor(themeProvider.primaryTextColor)
            }

            TextStyleType.SECONDARY -> {
                textView.setTextColor(themeProvider.secondaryTextColor)
            }

            else -> {
                // no-op
            }
        }
    }

    fun applyTheme(textView: TextView, textTheme: TextTheme) {
        // The background is posted, so it is applied on a later pass of the view's message queue,
        // while color and typeface below apply at once.
        textTheme.background?.let { drawable ->
            textView.post { setBackgroundDrawable(textView, drawable) }
        }
        textView.setTextColor(textTheme.textColor)
        // A null typeface leaves the current one in place.
        textTheme.typeface?.let {
            textView.typeface = it
        }
    }

    private fun setBackgroundDrawable(textView: TextView, drawable: GradientDrawable) {
        textView.background = drawable
    }

    private fun applyAlignment(
        textView: TextView,
        alignment: AppConfiguration.FontSpec.FontWeightSpec.FontWeight,
        fontFamily: Typeface?
    ) {
        textView.gravity = alignment.gravity

        // Only JUSTIFY triggers justification; justifyOnLayout is told whether a font family was
        // supplied.
        if (alignment == AppConfiguration.FontSpec.FontWeightSpec.FontWeight.JUSTIFY) {
            textView.justifyOnLayout(fontFamily != null)
        }
    }
}

/** The name the screens call the same styler under. */
internal typealias TextViewStyler = TextStyler
