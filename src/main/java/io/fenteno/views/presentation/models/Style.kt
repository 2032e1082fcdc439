/*
 * Holds one component's style as decoded by kotlinx.serialization. Every field is optional and
 * nullable, snake_case JSON keys map through SerialName, and absent keys stay null. Callers read
 * colours through the accessor methods rather than the raw fields so that the paired form is
 * preferred; the gradients have no plain form.
 */
package io.fenteno.views.presentation.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The look of a component in one state. Sizes are strings: a plain number is dp and "50%" is a
 * share of the parent (see computeWidth/computeHeight). Each colour may come as a plain string or
 * as light/dark colours; the light/dark pair wins, as in PLYInternalPresentation.
 */
@Serializable
open class Style {
    /**
     * Width and height are read by the stack and scroll containers through computeWidth and
     * computeHeight.
     */
    open var width: String? = null
    open var height: String? = null
    open var size: String? = null
    @SerialName("min_width") open var minWidth: String? = null
    @SerialName("max_width") open var maxWidth: String? = null
    @SerialName("min_height") open var minHeight: String? = null
    @SerialName("max_height") open var maxHeight: String? = null
    open var thickness: Int? = null
    open var proportion: Double? = null

    open var alpha: Float? = null
    /**
     * padding is one value for all sides; hasPadding ignores it and reports only the four per-side
     * fields.
     */
    open var padding: Float? = null
    @SerialName("padding_top") open var paddingTop: Float? = null
    @SerialName("padding_bottom") open var paddingBottom: Float? = null
    @SerialName("padding_left") open var paddingLeft: Float? = null
    @SerialName("padding_right") open var paddingRight: Float? = null
    @SerialName("margin_top") open var marginTop: Float? = null
    @SerialName("margin_bottom") open var marginBottom: Float? = null
    @SerialName("margin_left") open var marginLeft: Float? = null
    @SerialName("margin_right") open var marginRight: Float? = null
    @SerialName("corner_radius") open var cornerRadius: Float? = null
    @SerialName("border_width") open var borderWidth: Float? = null

    /**
     * hAlign and vAlign are what LinearStackView reads, both for a stack's own gravity and for
     * each child's cross-axis placement.
     */
    open var alignment: String? = null
    @SerialName("horizontal_alignment") open var hAlign: String? = null
    @SerialName("vertical_alignment") open var vAlign: String? = null
    @SerialName("content_mode") open var contentMode: String? = null
    open var font: Font? = null
    open var strike: Boolean? = null
    open var underline: Boolean? = null

    @SerialName("background_color") open var backgroundColor: String? = null
    @SerialName("background_colors") open var backgroundColors: Colors? = null
    @SerialName("border_color") open var borderColor: String? = null
    @SerialName("border_colors") open var borderColors: Colors? = null
    open var color: String? = null
    open var colors: Colors? = null
    @SerialName("selected_color") open var selectedColor: String? = null
    @SerialName("selected_colors") open var selectedColors: Colors? = null
    @SerialName("unselected_color") open var unSelectedColor: String? = null
    @SerialName("unselected_colors") open var unSelectedColors: Colors? = null
    @SerialName("background_gradient") internal var backgroundGradients: Gradients? = null
    @SerialName("border_gradient") internal var borderGradients: Gradients? = null

    /**
     * Each resolver tries the paired Colors first and uses the plain string only when the pair is
     * absent or its color() yields null. Example: background_color set and background_colors
     * missing returns the plain string.
     */
    fun backgroundColor(): String? = backgroundColors?.color() ?: backgroundColor
    fun borderColor(): String? = borderColors?.color() ?: borderColor
    fun color(): String? = colors?.color() ?: color
    fun selectedColor(): String? = selectedColors?.color() ?: selectedColor
    fun unSelectedColor(): String? = unSelectedColors?.color() ?: unSelectedColor
    /**
     * Gradients have no plain-string fallback, so these return null whenever the key was absent.
     */
    internal fun backgroundGradient(): BackgroundGradient? = backgroundGradients?.color()
    internal fun borderGradient(): BackgroundGradient? = borderGradients?.color()

    /** True when any side has its own padding; the single padding value is read apart. */
    fun hasPadding(): Boolean =
        paddingTop != null || paddingBottom != null || paddingLeft != null || paddingRight != null
}
