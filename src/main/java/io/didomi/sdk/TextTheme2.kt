/*
 * Derives text styles, typefaces, colors, sizes and line heights from ThemeProvider. Each value is
 * computed lazily, once, on first access. Styles read the private typeface properties. The
 * secondary and bold typefaces fall back to the primary font slug. Sizes fall back to
 * themeProvider.j(), and line heights fall back to 16 or 18.
 */
package io.didomi.sdk

import io.didomi.sdk.DidomiConfig.FontSpec.FontWeightSpec.FontWeight

@Suppress("TooManyFunctions")
internal class TextTheme2(private val themeProvider: ThemeProvider) {

    /**
     * Reads primaryTypeface, declared below. This works only because both are lazy, since an eager
     * initializer here would run before primaryTypeface's delegate exists.
     */
    val primaryTextStyle by lazy {
        TextTheme(
            themeProvider.c(),
            themeProvider.e(),
            primaryTypeface,
        )
    }
    val secondaryTextStyle by lazy {
        TextTheme(
            themeProvider.k(),
            themeProvider.m(),
            primaryTypeface,
        )
    }
    val titleTextStyle by lazy {
        TextTheme(
            fontSize = themeProvider.j(),
            fontTypeface = primaryTypeface,
        )
    }
    val subtitleTextStyle by lazy {
        TextTheme(
            fontSize = themeProvider.f(),
            fontTypeface = primaryTypeface,
        )
    }
    val bodyTextStyle by lazy {
        TextTheme(
            fontSize = themeProvider.j(),
            fontTypeface = bodyTypeface,
        )
    }
    val buttonTextStyle by lazy {
        TextTheme(
            fontSize = themeProvider.r(),
            fontTypeface = bodyTypeface,
        )
    }
    val headerTextStyle by lazy {
        TextTheme(
            fontSize = themeProvider.j(),
            fontTypeface = secondaryTypeface,
        )
    }

    val footerTextStyle by lazy {
        TextTheme(
            fontSize = themeProvider.r(),
            fontTypeface = secondaryTypeface,
        )
    }

    val legacyTextStyle by lazy {
        TextTheme(
            themeProvider.o(),
            themeProvider.j(),
            primaryTypeface,
        )
    }

    /**
     * When toSlug yields null, the typeface is null and n().a() is never called.
     */
    private val primaryTypeface by lazy {
        val textPrimaryFontSlug = themeProvider.s().g().f().toSlug()
        textPrimaryFontSlug?.let { themeProvider.n().a(it) }
    }
    /**
     * With k() null, the result matches primaryTypeface's slug but is resolved separately.
     */
    private val secondaryTypeface by lazy {
        val textSecondaryFontSlug = (
            themeProvider.s().g().k()
                ?: themeProvider.s().g().f() // Fall back to textPrimaryFont
            ).toSlug()
        textSecondaryFontSlug?.let { themeProvider.n().a(it) }
    }

    val defaultColor by lazy {
        // b() takes precedence, and a() is used only when b() is null, and the result is parsed
        // with FontWeight.parse as it stands.
        val defaultColorValue = themeProvider.s().g().b() ?: themeProvider.s().g().a()
        FontWeight.parse(defaultColorValue)
    }

    /**
     * If d() is null and h() gives 14, the size is 14f. If both are null, the size is
     * themeProvider.j().
     */
    val bodyFontSize by lazy {
        (themeProvider.s().g().d() ?: themeProvider.s().g().h())
            ?.toFloat()
            ?: themeProvider.j()
    }

    /**
     * When both e() and i() are null, the value is BODY_LINE_HEIGHT, 16f.
     */
    val bodyLineHeight by lazy {
        (themeProvider.s().g().e() ?: themeProvider.s().g().i())?.toFloat() ?: BODY_LINE_HEIGHT
    }

    val bodyTypeface by lazy {
        val bodyFontSlug = (themeProvider.s().g().c() ?: themeProvider.s().g().f()).toSlug()
        bodyFontSlug?.let { themeProvider.n().a(it) }
    }

    val accentColor by lazy {
        val defaultColorValue = themeProvider.s().g().j() ?: themeProvider.s().g().a()
        FontWeight.parse(defaultColorValue)
    }

    /**
     * Uses the same k()-then-f() chain as secondaryTypeface, so both yield the same slug.
     */
    val boldTypeface by lazy {
        val boldFontSlug = (themeProvider.s().g().k() ?: themeProvider.s().g().f()).toSlug()
        boldFontSlug?.let { themeProvider.n().a(it) }
    }

    val titleSize by lazy {
        (themeProvider.s().g().l() ?: themeProvider.s().g().h())
            ?.toFloat()
            ?: themeProvider.j()
    }

    /**
     * Mirrors bodyLineHeight but uses m() first and defaults to TITLE_LINE_HEIGHT, 18f.
     */
    val titleLineHeight by lazy {
        (themeProvider.s().g().m() ?: themeProvider.s().g().i())?.toFloat() ?: TITLE_LINE_HEIGHT
    }

    companion object {
        private const val BODY_LINE_HEIGHT = 16f
        private const val TITLE_LINE_HEIGHT = 18f
    }
}
