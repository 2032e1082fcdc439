/*
 * Text view that enables Linkify auto links unless a styled attribute turns them off. It keeps
 * three text colours, read from attributes with colour resources as fallbacks, and
 * applyDisplayMode switches between them. The text size is captured once, so setTextSizeMultiplier
 * scales from that base. Taps go to one listener shared by every instance.
 */
package com.evdarix.onereader.feature.base.view

import android.content.Context
import android.text.util.Linkify
import android.util.AttributeSet
import android.util.TypedValue
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.evdarix.onereader.data.DisplayMode
import fr.torrolix.corsematin.R
import styleable.OrTextViewAttrs

/** TextView subclass for supporting Android auto links and custom attributes */
class OrTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet?, defaultFlag: Int = 0,
) : AppCompatTextView(context, attrs, 0) {

    var onLinkClick: ((Any?) -> Unit)? = null
    var clickHandled = false

    private var autoLinkEnabled = false
    private var defaultTextColor: Int
    private var darkTextColor: Int
    private var lightTextColor: Int
    private var baseTextSize: Float = 0f

    companion object {
        /**
         * Lives in the companion, so a tap on any OrTextView calls this same function, passing
         * null.
         */
        var clickListener: ((Any?) -> Unit)? = null
    }

    init {
        autoLinkEnabled = true
        defaultTextColor = ContextCompat.getColor(context, R.color.or_main_text_color)
        darkTextColor = ContextCompat.getColor(context, R.color.or_main_text_color_dark)
        lightTextColor = ContextCompat.getColor(context, R.color.or_main_text_color_light)
        val arr = context.theme.obtainStyledAttributes(
            attrs, OrTextViewAttrs.attrs, 0, 0
        )

        try {
            // Indices 0 to 3 of the styled array map to the dark colour, the default colour, the
            // auto link flag and the light colour. Each falls back to the value loaded above when
            // its attribute is absent.
            defaultTextColor = arr.getColor(1, defaultTextColor)
            lightTextColor = arr.getColor(3, lightTextColor)
            darkTextColor = arr.getColor(0, darkTextColor)
            autoLinkEnabled = arr.getBoolean(2, true)

        } finally {
            // Runs in finally so the TypedArray is recycled even if a read throws.
            arr.recycle()
        }
        linksClickable = true
        val isAutolinkEnabled =
            if (autoLinkEnabled) Linkify.ALL else 0
        autoLinkMask = isAutolinkEnabled
        // Recorded in pixels after the attributes are applied, as the fixed base for
        // setTextSizeMultiplier.
        baseTextSize = textSize

        setOnClickListener {
            clickListener?.let { listener ->
                listener
            }?.invoke(null)
        }
        addTextChangedListener(webview.TextChangeWatcher(this))
    }

    fun applyDisplayMode(displayMode: DisplayMode) {
        when (displayMode) {
            DisplayMode.DARK -> {
                setTextColor(darkTextColor)
                setLinkTextColor(ContextCompat.getColor(context, R.color.or_article_link_text_color_dark))
            }

            DisplayMode.LIGHT -> {
                setLinkTextColor(ContextCompat.getColor(context, R.color.or_article_link_text_color_light))
                setTextColor(lightTextColor)
            }

            DisplayMode.AUTO -> {
                setLinkTextColor(ContextCompat.getColor(context, R.color.or_article_link_text_color))
                setTextColor(defaultTextColor)
            }

        }
    }


    /**
     * Sets The line spacing height value according to [multiplier] (a decimal value)
     * */
    fun setLineSpacingMultiplier(multiplier: Double) {
        // The multiplier passed on is 0.5 less than the argument, so 1.5 becomes 1.0. The current
        // extra spacing is kept.
        setLineSpacing(lineSpacingExtra, (multiplier - 0.5).toFloat())
    }

    /**
     * Set the default text size according to [ratio] (a decimal value) related to [baseTextSize] ;
     */
    fun setTextSizeMultiplier(ratio: Double) {
        // A base of 40 px with ratio 1.25 gives 50 px. Repeated calls do not compound, because the
        // base never changes.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, (baseTextSize * ratio).toFloat())
    }


}
