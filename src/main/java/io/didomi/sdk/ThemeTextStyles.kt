/*
 * Builds text styles, typefaces, colors and sizes from a ThemeProvider's font spec. Each value is
 * computed lazily on first read and cached. Missing settings fall back: secondary and tertiary
 * families to the primary family, weights to defaultFontWeight, colors to fallbackColor and then
 * defaultTextColor, and sizes to fallbackSize and then a fixed number. The getters at the end are
 * role aliases returning the same cached instances, so changing a base style changes every alias
 * of it.
 */
package io.didomi.sdk

internal class ThemeTextStyles(private val themeProvider: ThemeProvider) {

    /**
     * Reading this also forces primaryTypeface.
     */
    val primaryStyle by lazy {
        TextTheme(themeProvider.primaryBackground, themeProvider.primaryTextColor, primaryTypeface)
    }

    val primaryFontWeight by lazy {
        val weight = themeProvider.config.fontSpec.primaryFontWeight
            ?: themeProvider.config.fontSpec.defaultFontWeight
        AppConfiguration.FontSpec.FontWeightSpec.FontWeight.fromString(weight)
    }

    val primaryTypeface by lazy {
        // When toSlug yields null, nothing is loaded and the typeface is null.
        val typeface = themeProvider.config.fontSpec.primaryFontFamily.toSlug()?.let {
            themeProvider.typefaces.load(it)
        }
        typeface
    }

    val isBoldEnabled by lazy {
        themeProvider.config.fontSpec.primaryBold
    }

    val secondaryStyle by lazy {
        TextTheme(themeProvider.secondaryBackground, themeProvider.secondaryTextColor, primaryTypeface)
    }

    // The background keeps the TextTheme default
    val noneStyle by lazy {
        // Only the text color and typeface are set.
        TextTheme(textColor = themeProvider.defaultTextColor, typeface = primaryTypeface)
    }

    val footerStyle by lazy {
        TextTheme(textColor = themeProvider.footerTextColor, typeface = primaryTypeface)
    }

    /**
     * The when is exhaustive over ButtonStyle, so adding a value requires a branch here. Each
     * branch returns a cached instance.
     */
    fun styleFor(format: AppConfiguration.FontSpec.ButtonStyle): TextTheme = when (format) {
        AppConfiguration.FontSpec.ButtonStyle.PRIMARY -> primaryStyle
        AppConfiguration.FontSpec.ButtonStyle.SECONDARY -> secondaryStyle
        AppConfiguration.FontSpec.ButtonStyle.NONE -> noneStyle
    }

    val secondaryTypeface by lazy {
        val fontFamily = themeProvider.config.fontSpec.secondaryFontFamily ?: themeProvider.config.fontSpec.primaryFontFamily
        val fontSlug = fontFamily.toSlug()
        fontSlug?.let {
            themeProvider.typefaces.load(it)
        }
    }

    val primaryColor by lazy {
        // For example, if primaryColor is null and fallbackColor is set, the fallback is parsed.
        // If both are null, the provider's defaultTextColor is used without parsing.
        val primaryColor = themeProvider.config.fontSpec.primaryColor ?: themeProvider.config.fontSpec.fallbackColor
        if (primaryColor != null) {
            ColorContrast.parseColorString(primaryColor)
        } else {
            themeProvider.defaultTextColor
        }
    }

    val primarySize by lazy {
        val size = themeProvider.config.fontSpec.primarySize ?: themeProvider.config.fontSpec.fallbackSize
        // For example, a null primarySize with a fallbackSize of 14 gives 14f. If both are null,
        // the result is 16f.
        size?.toFloat() ?: 16f
    }

    val secondaryFontWeight by lazy {
        val fontWeight = themeProvider.config.fontSpec.secondaryFontWeight ?: themeProvider.config.fontSpec.defaultFontWeight
        AppConfiguration.FontSpec.FontWeightSpec.FontWeight.fromString(fontWeight)
    }

    val tertiaryTypeface by lazy {
        val fontFamily = themeProvider.config.fontSpec.tertiaryFontFamily ?: themeProvider.config.fontSpec.primaryFontFamily
        val fontSlug = fontFamily.toSlug()
        fontSlug?.let {
            themeProvider.typefaces.load(it)
        }
    }

    val tertiaryColor by lazy {
        val tertiaryColor = themeProvider.config.fontSpec.tertiaryColor ?: themeProvider.config.fontSpec.fallbackColor
        if (tertiaryColor != null) {
            ColorContrast.parseColorString(tertiaryColor)
        } else {
            themeProvider.defaultTextColor
        }
    }

    val tertiarySize by lazy {
        val size = themeProvider.config.fontSpec.tertiarySize ?: themeProvider.config.fontSpec.fallbackSize
        // Unlike primarySize, the last-resort size here is 24f.
        size?.toFloat() ?: 24f
    }

    // The styles the screens read, by role: titles, body text, links and text buttons, outlined buttons.
    val titleStyle by lazy { TextTheme(textColor = tertiaryColor, typeface = tertiaryTypeface) }
    val descriptionStyle by lazy { TextTheme(textColor = primaryColor, typeface = primaryTypeface) }
    val linkStyle by lazy { TextTheme(textColor = themeProvider.linkColor, typeface = secondaryTypeface) }
    /**
     * This uses secondaryTextColor and secondaryTypeface with no background, which sets it apart
     * from secondaryStyle.
     */
    val buttonTheme by lazy { TextTheme(textColor = themeProvider.secondaryTextColor, typeface = secondaryTypeface) }
    val title get() = titleStyle
    val heading get() = titleStyle
    val titleTheme get() = titleStyle
    val indexHeader get() = titleStyle
    val subtitleStyle get() = titleStyle
    val body get() = descriptionStyle
    val bodyStyle get() = descriptionStyle
    val descriptionTheme get() = descriptionStyle
    val messageStyle get() = descriptionStyle
    val itemStyle get() = descriptionStyle
    val disclaimer get() = descriptionStyle
    fun textTheme() = descriptionStyle
    val link get() = linkStyle
    /**
     * The button and buttonStyle aliases resolve to linkStyle, not buttonTheme.
     */
    val button get() = linkStyle
    val buttonStyle get() = linkStyle
    val learnMoreStyle get() = linkStyle
    val textButtonTheme get() = linkStyle
    fun bulkActionLabel() = linkStyle
    fun buttonTheme() = buttonTheme
    fun outlinedStyle() = buttonTheme
    fun outlinedButtonStyle() = buttonTheme
    val agreeStyle get() = primaryStyle
    fun getButtonStyle(style: AppConfiguration.FontSpec.ButtonStyle) = styleFor(style)
    val isDarkTheme get() = themeProvider.isDarkTheme
    /**
     * textSize, indent and listStyle all return the same primarySize float.
     */
    val textSize get() = primarySize
    val indent get() = primarySize
    fun listStyle() = primarySize

    companion object
}
