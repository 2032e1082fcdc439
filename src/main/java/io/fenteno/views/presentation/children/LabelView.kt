/*
 * Renders one text label of a presentation screen. draw applies the colour, size, font, weight,
 * padding and alignment styles to a PLYTextView. updateText builds the shown text: it replaces
 * countdown tags, fills plan and offer tags through PlanTagHelper, optionally parses markdown,
 * then adds strike, underline and per-range highlight spans. setup resolves the plan and offer in
 * a coroutine and rebuilds the text once they are known. A countdown job reruns updateText every
 * second and is cancelled on hide or destroy, while countdownDate keeps the first resolved date so
 * every tick counts toward the same moment.
 */
package io.fenteno.views.presentation.children

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.os.Build
import android.text.Layout
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.AbsoluteSizeSpan
import android.text.style.AlignmentSpan
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StrikethroughSpan
import android.text.style.StyleSpan
import android.text.style.TypefaceSpan
import android.text.style.UnderlineSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import io.fenteno.common.CountdownHelper
import io.fenteno.common.FontHelper
import io.fenteno.common.MarkdownHelper
import io.fenteno.common.PlanTagHelper
import io.fenteno.common.getDeviceType
import io.fenteno.ext.ComponentState
import io.fenteno.ext.PLYLogger
import io.fenteno.ext.PLYOfferType
import io.fenteno.ext.Fenteno
import io.fenteno.models.PLYPlan
import io.fenteno.models.PLYPromoOffer
import io.fenteno.views.isRightToLeft
import io.fenteno.views.parseColor
import io.fenteno.views.px
import io.fenteno.views.presentation.PLYPresentationViewController
import io.fenteno.views.presentation.models.Font
import io.fenteno.views.presentation.models.Highlight
import io.fenteno.views.presentation.models.HighlightRange
import io.fenteno.views.presentation.models.Label
import io.fenteno.views.presentation.views.PLYTextView
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Date
import java.util.regex.Pattern

/**
 * Child view for a Label component; the plan, offer and countdown fields below are read by every
 * rebuild of the text.
 */
class LabelView(
    override val context: Context,
    override val component: Label,
) : ChildView<Label>(context, component) {

    override val view: PLYTextView = PLYTextView(context)

    /**
     * The single ticking job; startCountdown returns early while it is active, so repeated calls
     * never stack timers.
     */
    private var countdownJob: Job? = null
    /**
     * Null until the coroutine in setup resolves it, so the first updateText runs with offer type
     * NONE and no plan for tag filling.
     */
    private var plan: PLYPlan? = null
    private var offer: PLYPromoOffer? = null
    /**
     * Once a countdown tag yields a date it is cached here and reused, even if
     * component.countdownDate would give another value later.
     */
    private var countdownDate: Date? = null

    @SuppressLint("RtlHardcoded")
    override fun draw() {
        super.draw()
        component.style().let { style ->
            if (component.state == ComponentState.normal) {
                view.setTextColor(Color.BLACK)
                view.gravity = Gravity.CENTER
            }

            style.color()?.let {
                view.setTextColor(parseColor(it, Color.BLACK))
            }

            style.font?.size?.let {
                view.textSize = it.toFloat()
            }

            style.font?.name?.let {
                if (it.isNotEmpty()) {
                    // The named font is assigned when this coroutine runs, which can be after the
                    // weight typeface set below, so the weight is applied again on top of it.
                    // Before Android P only "bold" and "italic" keep the named font; the other
                    // weights would swap it for a system font, so they are left out there.
                    launch {
                        FontHelper.applyFont(it, context)?.let { typeFace ->
                            view.typeface = typeFace
                            style.font?.weight?.let { weight ->
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                                    view.typeface = FontHelper.getTypeFace(weight, view)
                                } else if (weight == "bold" || weight == "italic") {
                                    view.typeface = FontHelper.getTypeFaceBeforeAndroidP(weight, view)
                                }
                            }
                            view.includeFontPadding = false
                        }
                    }
                }
            }

            // Applied synchronously, so the weight shows at once even when a named font is still
            // loading; before P every weight goes through the older helper, unlike the coroutine
            // above, which limits it to bold and italic.
            style.font?.weight?.let {
                view.typeface = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    FontHelper.getTypeFace(it, view)
                } else {
                    FontHelper.getTypeFaceBeforeAndroidP(it, view)
                }
            }

            (style.padding ?: component.defaultStyle().padding)?.let { padding ->
                if (padding > 0) {
                    // Padding comes from the style or else the default style; zero, negative or
                    // missing values leave the current padding untouched, and a positive value is
                    // used on all four sides.
                    view.setPaddingRelative(
                        padding.px().roundToInt(),
                        padding.px().roundToInt(),
                        padding.px().roundToInt(),
                        padding.px().roundToInt()
                    )
                }
            }

            // "left" and "right" are absolute and do not flip in right-to-left layouts, while
            // "natural"/"start" and "unnatural"/"end" follow the layout direction; a null or
            // unknown value centres the text.
            view.gravity = when (style.alignment ?: component.defaultStyle().alignment) {
                "left" -> Gravity.LEFT or Gravity.CENTER_VERTICAL
                "right" -> Gravity.RIGHT or Gravity.CENTER_VERTICAL
                "center" -> Gravity.CENTER
                "natural", "start" -> Gravity.START or Gravity.CENTER_VERTICAL
                "unnatural", "end" -> Gravity.END or Gravity.CENTER_VERTICAL
                else -> Gravity.CENTER
            }
        }
        // The text is rebuilt only when the state changed since the previous draw; the first draw
        // has no previous state and relies on the updateText calls made in setup.
        if (previousState != null && previousState != component.state) {
            updateText()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the per-second refresh so no update runs on a destroyed view.
        countdownJob?.cancel()
    }

    override fun onDisplayed() {
        super.onDisplayed()
        // Restarts the refresh cancelled in onHidden; startCountdown does nothing if a job is
        // still active or the label has no countdown.
        startCountdown()
    }

    override fun onHidden() {
        super.onHidden()
        countdownJob?.cancel()
    }

    override fun setup(parent: ViewGroup) {
        super.setup(parent)
        // Forces right-to-left text and layout direction so start/end gravity and natural
        // alignment resolve to the right side.
        if (isRightToLeft()) {
            view.textDirection = View.TEXT_DIRECTION_RTL
            view.layoutDirection = View.LAYOUT_DIRECTION_RTL
        }
        // The first render happens before the plan is known; the coroutine below renders again
        // with the plan and offer, and the second startCountdown call is harmless because an
        // active job makes it return.
        updateText(setup = true)
        startCountdown()
        launch {
            // The presentation's plan flagged as default is the fallback when the component names
            // no plan, and its offerVendorId picks the offer.
            val defaultPlan = PLYPresentationViewController.current?.presentation?.plans?.find { it.default }
            // A failing lookup is logged and leaves the plan null, so the text is still refreshed
            // below with unfilled plan data.
            plan = try {
                component.plan() ?: Fenteno.plan(defaultPlan?.planVendorId)
            } catch (e: Throwable) {
                PLYLogger.e("Unable to retrieve plan", e)
                null
            }
            offer = try {
                component.offer() ?: defaultPlan?.offerVendorId?.let {
                    plan?.getPromoOffer(it)
                }
            } catch (e: Throwable) {
                PLYLogger.e("Unable to retrieve offer", e)
                null
            }
            updateText(setup = true)
            startCountdown()
        }
    }

    /**
     * Returns the launched Job so a caller can wait for the new text. Intro text is used only when
     * it is non-blank and the plan's offer type is intro or promotional; e.g. a plan with an intro
     * offer and introText "Try free" shows "Try free", otherwise text is shown, and a null text
     * becomes "".
     */
    fun updateText(setup: Boolean = false): Job {
        return launch {
            val plan = this@LabelView.plan
            val type: PLYOfferType = plan?.offerType(offer?.storeOfferId) ?: PLYOfferType.NONE
            val text: String =
                if (!component.introText.isNullOrBlank() && (type == PLYOfferType.INTRO_OFFER || type == PLYOfferType.PROMOTIONAL_OFFER)) {
                    component.introText
                } else {
                    component.text
                } ?: ""
            val spannable = computeText(text)
            // Without a range, setSpan covers the whole text, from 0 to its length.
            if (component.style().strike != null) {
                setSpan(spannable, StrikethroughSpan())
            }
            if (component.style().underline != null) {
                setSpan(spannable, UnderlineSpan())
            }
            applyHighlights(component, spannable)
            view.text = spannable
            view.isSingleLine = false

            // Only renders started from setup report that the presentation's default plan label is
            // displayed, so countdown ticks do not report it again.
            if (setup) {
                val defaultPlanVendorId = PLYPresentationViewController.current?.presentation?.defaultPlanVendorId
                if (defaultPlanVendorId != null && defaultPlanVendorId == plan?.vendorId) {
                    PLYPresentationViewController.onDefaultPlanLabelDisplayed()
                }
            }
        }
    }

    /**
     * Every highlight with a range gets a ClickableSpan, even one without an action; a highlight
     * with an action enables link handling whether or not it has a range.
     */
    private fun applyHighlights(component: Label, spannable: Spannable) {
        component.highlights?.forEach { highlight ->
            val range = highlight.range
            if (range != null) {
                setClickableSpan(spannable, highlight, range)

                // A transparent highlight colour keeps a tapped range from showing the selection
                // background.
                view.highlightColor = Color.parseColor("#00FFFFFF")
                highlight.style().font?.let { font ->
                    setHighlightFont(font, spannable, range)
                }
                highlight.style().color()?.let {
                    setSpan(spannable, ForegroundColorSpan(parseColor(it, Color.BLACK)), range.start, range.end)
                }

                if (highlight.style().strike != null) {
                    setSpan(spannable, StrikethroughSpan(), range.start, range.end)
                }

                if (highlight.style().underline != null) {
                    setSpan(spannable, UnderlineSpan(), range.start, range.end)
                }
                highlight.style().alignment?.let {
                    // "right" maps to ALIGN_OPPOSITE, which is the left side in right-to-left
                    // text; anything besides "right" and "center" becomes ALIGN_NORMAL.
                    val alignment = when(it) {
                        "right" -> AlignmentSpan.Standard(Layout.Alignment.ALIGN_OPPOSITE)
                        "center" -> AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER)
                        else -> AlignmentSpan.Standard(Layout.Alignment.ALIGN_NORMAL)
                    }
                    setSpan(spannable, alignment, range.start, range.end)
                }
            }
            val action = highlight.action
            if (action != null) {
                // LinkMovementMethod is what routes taps on the text to the ClickableSpan set
                // above.
                view.movementMethod = LinkMovementMethod.getInstance()
                if (context.getDeviceType() == "TV") {
                    handleFocusForTv(component)
                    // On TV the label takes focus only when it is not fully transparent and
                    // focusable is not explicitly false.
                    componentView.isFocusable = component.style().alpha != 0f && component.focusable != false
                    componentView.isFocusableInTouchMode = component.style().alpha != 0f && component.focusable != false
                }
            }
        }
    }

    /**
     * Countdown tags are replaced first, then plan tags, and markdown is parsed last, so markdown
     * inside substituted values is parsed too.
     */
    private suspend fun computeText(text: String): Spannable {
        val withCountdown = withCountdown(text)
        // Only a promotional offer passes its store offer id to tag filling; an intro offer passes
        // null.
        val offerId = when (plan?.offerType(offer?.storeOfferId) ?: PLYOfferType.NONE) {
            PLYOfferType.PROMOTIONAL_OFFER -> offer?.storeOfferId
            else -> null
        }
        val completeText = fillProductInfo(
            withCountdown,
            plan,
            offerId
        )
        val spannedText = SpannableStringBuilder(completeText)
        if (PLYPresentationViewController.current?.presentation?.isMarkdownEnabled == true) {
            MarkdownHelper.parse(spannedText, view)
        }
        return spannedText
    }

    private suspend fun fillProductInfo(
        text: String?,
        plan: PLYPlan?,
        storeOfferId: String?
    ): String {
        // A null text, or a null result from the tag parser, yields an empty string.
        if (text == null) return ""
        return PlanTagHelper.parse(text, plan, storeOfferId) ?: ""
    }

    private fun startCountdown() {
        // A null hasCountdown() is not treated as false, so the countdown still starts.
        if (component.hasCountdown() == false) return
        if (countdownJob?.isActive == true) {
            return
        }

        // Refreshes the text every second on the main thread while the job is active
        countdownJob = launch(Dispatchers.Default) {
            while (isActive) {
                delay(1000)
                withContext(Dispatchers.Main) {
                    updateText()
                }
                if (!isActive) break
            }
        }
    }

    /**
     * Each countdown tag type is applied in turn to the running result; the date comes from the
     * cache or the component, and the first non-null date returned is cached for all later tags
     * and ticks.
     */
    private fun withCountdown(text: String): String {
        var result = text
        CountdownHelper.CountdownTag.entries.forEach { tag ->
            val date = countdownDate ?: component.countdownDate
            val parseResult = CountdownHelper.parse(tag, date, result)
            result = parseResult.first
            countdownDate = countdownDate ?: parseResult.second
        }
        return result
    }

    /**
     * Countdown tags are replaced before the general pattern, which would also match them; e.g.
     * "Ends {{COUNTDOWN_H}} at {{PRICE}}" becomes "Ends 0 at -".
     */
    private fun removeTags(text: String): String {
        val countdownPattern = "\\{\\{COUNTDOWN(.*?)\\}\\}"
        val countdownReplacement = "0"

        val countdownRegex = Pattern.compile(countdownPattern)
        val result1 = countdownRegex.matcher(text).replaceAll(countdownReplacement)

        val planPattern = "\\{\\{[^}]*\\}\\}"
        val planReplacement = "-"

        val planRegex = Pattern.compile(planPattern)
        return planRegex.matcher(result1).replaceAll(planReplacement)
    }

    private fun setClickableSpan(spannable: Spannable, highlight: Highlight, range: HighlightRange) {
        setSpan(spannable, object : ClickableSpan() {
            override fun onClick(widget: View) {
                if (highlight.action != null) {
                    launch {
                        launchAction(highlight.action)
                    }
                }
            }

            // The draw state uses transparent link and background colours and no underline, and
            // the text colour is left unchanged, so the clickable range looks like ordinary text.
            override fun updateDrawState(ds: TextPaint) {
                ds.linkColor = Color.parseColor("#00FFFFFF")
                ds.bgColor = Color.parseColor("#00FFFFFF")
                ds.isUnderlineText = false
            }
        }, range.start, range.end)
    }

    private fun setHighlightFont(
        font: Font,
        spannable: Spannable,
        range: HighlightRange
    ) {
        font.size?.let {
            // The size is in density-independent pixels and any fraction is dropped, e.g. 14.7
            // becomes 14.
            setSpan(spannable, AbsoluteSizeSpan(it.toFloat().toInt(), true), range.start, range.end)
        }
        font.weight?.let {
            // TypefaceSpan with a Typeface needs Android P; earlier versions can only show bold or
            // italic through StyleSpan, and other weights are skipped there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                setSpan(spannable, TypefaceSpan(FontHelper.getTypeFace(it, view)), range.start, range.end)
            } else {
                val fontStyle = when (it) {
                    "bold" -> Typeface.BOLD
                    "italic" -> Typeface.ITALIC
                    else -> null
                }
                if (fontStyle != null) {
                    setSpan(spannable, StyleSpan(fontStyle), range.start, range.end)
                }
            }
        }
    }

    private fun setSpan(
        spannable: Spannable,
        span: Any,
        start: Int = 0,
        end: Int = spannable.length,
    ) {
        try {
            // SPAN_INCLUSIVE_EXCLUSIVE makes text inserted at the start join the span, while text
            // inserted at the end does not.
            spannable.setSpan(
                span,
                start,
                end,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
        } catch (e: IndexOutOfBoundsException) {
            // Range exceeds the text, so the span is applied up to the end instead
            spannable.setSpan(
                span,
                minOf(start, spannable.length),
                spannable.length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
            // E.g. for text of length 10, a range 4 to 15 is retried as 4 to 10, and 12 to 15
            // becomes an empty span at 10.
            PLYLogger.d(
                "Unable to apply ${span.javaClass.simpleName} in range $start to $end so we apply until end of text",
                e
            )
        } catch (e: Throwable) {
            // Any other failure is logged and the span is dropped, so one bad highlight does not
            // stop the rest of the text from rendering.
            PLYLogger.e("Unable to apply ${span.javaClass.simpleName}", e)
        }
    }
}
