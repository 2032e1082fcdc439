// Stand-in for the consent SDK's io.didomi.sdk.ThemeProvider (not in the tree): the look every
// Didomi screen reads, from the configuration's "theme" section (AppConfiguration.FontSpec) and the
// app's colour and font resources. The text styles are the tree's ThemeTextStyles; the screens read
// them under several names (textStyles, theme, themeConfig, buttonStyles() ...), all the same object.
package io.didomi.sdk

import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import io.didomi.sdk.AppConfiguration.FontSpec.FontWeightSpec.FontWeight

internal class ThemeProvider(
    private val configurationRepository: ConfigurationRepository,
    private val resourcesHelper: ResourcesHelper,
) {
    val config: AppConfiguration get() = configurationRepository.appConfig
    private val spec get() = config.fontSpec

    /** Fonts by resource name (slug), loaded once each. */
    class Typefaces(private val resourcesHelper: ResourcesHelper) {
        private val loaded = HashMap<String, Typeface?>()
        @Synchronized
        fun load(slug: String): Typeface? = loaded.getOrPut(slug) { resourcesHelper.loadTypeface(slug) }
    }

    /** The look of one part's title and description (the notice or the preferences). */
    class SectionTheme(
        val titleAlignment: FontWeight, val titleFont: Typeface?, val titleTextColor: Int, val titleTextSize: Float,
        val descriptionAlignment: FontWeight, val descriptionFont: Typeface?, val descriptionTextColor: Int,
        val descriptionTextSize: Float,
    )

    val typefaces = Typefaces(resourcesHelper)
    val isDarkTheme: Boolean get() = spec.isDarkMode
    val isFullscreen: Boolean get() = spec.isFullscreen
    val isBottomSheet: Boolean get() = config.notice.toStatusType() == AppConfiguration.Notice.NoticePosition.BOTTOM

    /** The theme colour: filled buttons, icons, accents. */
    val primaryColor: Int get() = ColorContrast.parseColorString(spec.color)
    val backgroundColor: Int
        get() = resourcesHelper.getColor(if (isDarkTheme) R.color.didomi_dark_background else R.color.didomi_background)
    val defaultTextColor: Int
        get() = spec.fallbackColor?.let { ColorContrast.parseColorString(it) }
            ?: resourcesHelper.getColor(if (isDarkTheme) R.color.didomi_dark_text else R.color.didomi_text)
    val dividerColor: Int
        get() = resourcesHelper.getColor(if (isDarkTheme) R.color.didomi_dark_divider else R.color.didomi_light_divider)
    val shouldUseLinkColor: Boolean get() = spec.linkColor != null
    val linkColor: Int get() = spec.linkColor?.let { ColorContrast.parseColorString(it) } ?: primaryColor

    /** Filled (agree) buttons: theme colour, with the text colour that reads on it. */
    val primaryBackground: GradientDrawable get() = buttonBackground(primaryColor, primaryColor)
    val primaryTextColor: Int get() = ColorContrast.parseColorString(ColorContrast.getContrastingTextColor(spec.color))

    /** Outlined (refuse, settings) buttons: the page background, outlined and written in the theme colour. */
    val secondaryBackground: GradientDrawable get() = buttonBackground(backgroundColor, primaryColor)
    val secondaryTextColor: Int get() = primaryColor
    val footerTextColor: Int get() = primaryColor

    private fun buttonBackground(fill: Int, stroke: Int) = GradientDrawable().apply {
        val density = resourcesHelper.getDensity()
        cornerRadius = BUTTON_RADIUS_DP * density
        setColor(fill)
        setStroke(density.toInt().coerceAtLeast(1), stroke)
    }

    val textStyles by lazy { ThemeTextStyles(this) }

    /** The notice and the preferences share the configuration's title and text look. */
    val noticeTheme: SectionTheme by lazy {
        SectionTheme(
            FontWeight.fromString(spec.titleAlignment), textStyles.tertiaryTypeface, textStyles.tertiaryColor,
            textStyles.tertiarySize, FontWeight.fromString(spec.descriptionAlignment), textStyles.primaryTypeface,
            textStyles.primaryColor, textStyles.primarySize,
        )
    }
    val preferencesTheme: SectionTheme get() = noticeTheme

    // The names the screens read the same values under.
    val theme get() = textStyles
    fun theme() = textStyles
    val themeConfig get() = textStyles
    val buttonsTheme get() = textStyles
    fun textStyles() = textStyles
    fun textThemes() = textStyles
    fun textTheme() = textStyles
    fun vendorTheme() = textStyles
    fun buttonStyles() = textStyles
    val iconTint: Int get() = primaryColor
    val iconColor: Int get() = primaryColor
    val accentColor: Int get() = primaryColor
    val tintColor: Int get() = primaryColor
    val progressTint: Int get() = primaryColor
    fun primaryColor() = primaryColor
    fun iconTintColor() = primaryColor
    fun tintColor() = primaryColor
    fun strokeColor() = dividerColor
    val isLinkColorEnabled get() = shouldUseLinkColor
    val linkTextColor get() = linkColor
    val cardBackground: GradientDrawable get() = buttonBackground(backgroundColor, dividerColor)
    val illustrationBackground: GradientDrawable get() = cardBackground

    private companion object {
        const val BUTTON_RADIUS_DP = 5f
    }
}
