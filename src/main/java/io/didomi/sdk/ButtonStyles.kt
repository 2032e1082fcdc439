/*
 * Extension functions restyle an Android Button from a TextTheme. Each sets a transparent
 * background, either plain or with a rounded outline, and tints the compound drawables to the
 * theme's text color. TextStyler then applies the theme's text settings; the third helper adds an
 * underline only on older API levels.
 */
package io.didomi.sdk

import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.widget.Button

internal fun Button.applyTextButtonStyle(theme: TextTheme) {
    background = GradientDrawable().apply {
        setColor(Color.TRANSPARENT)
    }
    for (drawable in compoundDrawablesRelative) {
        // SRC_IN keeps each drawable's shape but fills it with the text color; empty drawable
        // slots are null and are skipped.
        drawable?.colorFilter = PorterDuffColorFilter(theme.textColor, PorterDuff.Mode.SRC_IN)
    }
    TextStyler.applyTheme(this, theme)
    // Bold is set after TextStyler.applyTheme, so it overrides any typeface the theme applied.
    typeface = Typeface.DEFAULT_BOLD
}

internal fun Button.applyOutlinedButtonStyle(theme: TextTheme) {
    background = GradientDrawable().apply {
        // Sizes are in dp converted to pixels: at density 2.0 the radius is 10px, and the 1dp
        // stroke is truncated by toInt, so density 1.5 gives 1px.
        cornerRadius = resources.displayMetrics.density * 5F
        setColor(Color.TRANSPARENT)
        setStroke((resources.displayMetrics.density * 1F).toInt(), theme.textColor)
    }
    for (drawable in compoundDrawablesRelative) {
        drawable?.colorFilter = PorterDuffColorFilter(theme.textColor, PorterDuff.Mode.SRC_IN)
    }
    TextStyler.applyTheme(this, theme)
}

internal fun Button.underlineBelowApi(olderThanApi: Int = 26) {
    // With the default of 26, a device on API 25 gets the underline flag, while API 26 and above
    // is left unchanged.
    if (Build.VERSION.SDK_INT < olderThanApi) {
        paintFlags = paintFlags or android.graphics.Paint.UNDERLINE_TEXT_FLAG
    }
}
