/*
 * Holds the shared helpers for the presentation views. One function turns a component model into
 * its matching view and sets it up against the parent group. Others parse color strings, scale
 * density-independent values to pixels, and turn size strings (plain numbers or percentages) into
 * layout dimensions and margins. The date helpers parse and format through one GMT pattern built
 * by fentenoDateFormat, and the server-time helpers add the drift stored in PLYManager.storage.
 * Smaller helpers cover JSON conversion, the layout direction, elapsed-time intervals and
 * debounced clicks with haptic feedback.
 */
package io.fenteno.views

import android.content.res.Resources
import android.graphics.Color
import android.os.Build
import android.text.TextUtils
import android.view.HapticFeedbackConstants
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout

import io.fenteno.ext.Direction
import io.fenteno.ext.PLYLogger
import io.fenteno.managers.PLYManager
import io.fenteno.network.PLYJsonProvider
import io.fenteno.views.presentation.PLYPresentationViewController
import io.fenteno.views.presentation.children.ImageView
import io.fenteno.views.presentation.children.LabelView
import io.fenteno.views.presentation.children.LoaderView
import io.fenteno.views.presentation.children.LottieView
import io.fenteno.views.presentation.children.SeparatorView
import io.fenteno.views.presentation.children.SpaceView
import io.fenteno.views.presentation.children.VideoView
import io.fenteno.views.presentation.containers.CarouselView
import io.fenteno.views.presentation.containers.FrameView
import io.fenteno.views.presentation.containers.HStackView
import io.fenteno.views.presentation.containers.ScrollContainerView
import io.fenteno.views.presentation.containers.StackView
import io.fenteno.views.presentation.containers.VStackView
import io.fenteno.views.presentation.models.Carousel
import io.fenteno.views.presentation.models.Component
import io.fenteno.views.presentation.models.Frame
import io.fenteno.views.presentation.models.HStack
import io.fenteno.views.presentation.models.Image
import io.fenteno.views.presentation.models.Label
import io.fenteno.views.presentation.models.Loader
import io.fenteno.views.presentation.models.Lottie
import io.fenteno.views.presentation.models.Scroll
import io.fenteno.views.presentation.models.Separator
import io.fenteno.views.presentation.models.Spacer
import io.fenteno.views.presentation.models.Stack
import io.fenteno.views.presentation.models.VStack
import io.fenteno.views.presentation.models.Video
import io.fenteno.views.presentation.views.DebouncedOnClickListener
import io.fenteno.views.presentation.views.FentenoView

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.time.Instant
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

import kotlin.math.abs
import kotlin.math.roundToInt

import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Picks the view class from the runtime type of the model; a model matching no branch returns
 * null.
 */
internal fun ViewGroup.getComponentView(component: Component): FentenoView<out Component>? {
    var view : FentenoView<out Component>? = null

    when(component) {
        is Spacer -> view = SpaceView(this.context, component)
        is Separator -> view = SeparatorView(this.context, component)
        is Stack -> {
            // Without a current controller or presentation the version counts as 1, so only
            // version 2 presentations get HStackView or VStackView, and every other Stack gets the
            // generic StackView.
            val presentationVersion = PLYPresentationViewController.current?.presentation?.version ?: 1
            if ( presentationVersion == 2 && component is HStack) {
                view = HStackView(this.context, component)
            }
            else if ( presentationVersion == 2 && component is VStack) {
                view = VStackView(this.context, component)
            }
            else {
                view = StackView(this.context, component)
            }
        }
        is Frame -> view = FrameView(this.context, component)
        is Scroll -> view = ScrollContainerView(this.context, component.direction ?: Direction.vertical, component)
        is Label -> view = LabelView(this.context, component)
        is Image -> view = ImageView(this.context, component)
        is Lottie -> view = LottieView(this.context, component)
        is Video -> view = VideoView(this.context, component)
        is Loader -> view = LoaderView(this.context, component)
        is Carousel -> view = CarouselView(this.context, component)
        else -> {}
    }

    // Setup runs only after construction, with this group passed as the parent; a null view skips
    // it.
    view?.setup(this)

    return view
}

/**
 * Null or empty input returns the default, and so does any string Color.parseColor rejects.
 */
fun String?.parseColor(defaultColor: Int = 0): Int {
    if (this.isNullOrEmpty()) return defaultColor
    return try {
        var color = this!!
        if (!color.startsWith("#")) {
            color = "#$color"
        }
        // Nine characters means a leading '#' plus eight hex digits read as RRGGBBAA, which is
        // rotated into the AARRGGBB order Color.parseColor expects; "FF000080" becomes "#FF000080"
        // and then "#80FF0000".
        Color.parseColor(if (color.length == 9) color.putAlphaHexInFront() else color)
    } catch (ex: Exception) {
        defaultColor
    }
}

/**
 * Strings of any other length are returned unchanged; "#11223344" becomes "#44112233".
 */
fun String.putAlphaHexInFront(): String {
    if (this.length == 9) {
        val alpha = this.substring(startIndex = 7)
        val hexValue = this.substring(startIndex = 1, endIndex = 7)
        return "#$alpha$hexValue"
    }
    return this
}

/**
 * Gives Java callers a distinct name for the nullable-string variant.
 */
@JvmName("parseColorOf")
fun parseColor(color: String?, defaultColor: Int = 0): Int = color.parseColor(defaultColor)

fun Int.px(): Int {
    // Scales by the system display density, not the density of any view's context; with density
    // 2.625, a value of 10 gives 26.25, rounded to 26.
    val scale: Float = Resources.getSystem().displayMetrics.density
    return (this * scale).roundToInt()
}

fun Float.px(): Float {
    // Same scaling as the Int version, left unrounded.
    val scale: Float = Resources.getSystem().displayMetrics.density
    return (this * scale)
}

fun px(value: Number): Float = value.toFloat().px()

val androidVersion: Int
    get() = Build.VERSION.SDK_INT

fun ViewGroup.inflate(layoutRes: Int): View {
    // The parent supplies layout params, but the view is not attached; the caller must add it.
    return LayoutInflater.from(context).inflate(layoutRes, this, false)
}

// The "X" zone pattern is only supported from API 24
fun fentenoDateFormat(): SimpleDateFormat {
    // Each call builds a new instance, so callers never share a SimpleDateFormat, which is not
    // thread-safe. Below API 24 the pattern needs a literal trailing 'Z', so strings with other
    // offsets fail to parse.
    val format = if (Build.VERSION.SDK_INT >= 24) {
        SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssX", Locale.US)
    } else {
        SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US)
    }
    format.timeZone = TimeZone.getTimeZone("GMT")
    return format
}

fun String.toDate(): Date? {
    return try {
        // A parse failure is logged and gives null instead of throwing.
        fentenoDateFormat().parse(this)
    } catch (ex: Exception) {
        PLYLogger.log("Error parsing date: $this", ex)
        null
    }
}

fun Date.toISO8601(): String {
    return try {
        // A formatting failure gives an empty string.
        fentenoDateFormat().format(this)
    } catch (e: Exception) {
        ""
    }
}

fun String.toFormattedDate(): String? {
    return try {
        // Reads the HTTP-header style (day name, day, month name, year, time, zone) in GMT and
        // rewrites it in the shared ISO pattern; any failure is logged and gives null.
        val sdf: DateFormat = SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US)
        sdf.timeZone = TimeZone.getTimeZone("GMT")
        val parsedDate = sdf.parse(this)
        parsedDate?.let {
            fentenoDateFormat().format(it)
        }
    } catch (ex: Exception) {
        PLYLogger.log("Error parsing header date: $this", ex)
        null
    }
}

fun String.toEpoch(): Long? {
    // Gives epoch milliseconds, or null when the string can't be parsed on either branch.
    return if (Build.VERSION.SDK_INT >= 26) {
        try { Instant.parse(this).toEpochMilli() } catch (e: Exception) { null }
    } else {
        try { fentenoDateFormat().parse(this)?.time } catch (e: Exception) { null }
    }
}

val currentDate: String
    get() {
        return if (Build.VERSION.SDK_INT >= 26) {
            // UTC time at second precision with a literal trailing 'Z', matching the pattern
            // fentenoDateFormat formats.
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'Z'").withZone(ZoneOffset.UTC).format(Instant.now())
        } else {
            Date().toISO8601()
        }
    }

fun getCurrentDateWithTolerance(currentDate: String): String? {
    // Null when the given date can't be parsed; otherwise the drifted timestamp is formatted back
    // in the shared pattern.
    val currentTimestamp = getCurrentTimestampWithTolerance(currentDate)
    return currentTimestamp?.let { Date(it).toISO8601() }
}

val currentTimestamp: Long
    get() {
        return if (Build.VERSION.SDK_INT >= 26) {
            Instant.now().toEpochMilli()
        } else {
            Date().time
        }
    }

fun getCurrentTimestampWithTolerance(currentDate: String): Long? {
    // Adds the stored drift in milliseconds to the parsed time.
    return currentDate.toEpoch()?.let { epochServer ->
        PLYManager.storage.timeDrift + epochServer
    }
}

/**
 * The receiver is the device time and localDate is the last sync time. The result is their
 * difference in milliseconds, or 0 when either is missing or unparseable.
 */
fun String?.getTimeDrift(localDate: String?, tolerance: Long?): Long {
    var timeDrift: Long = 0

    val epochDevice = this?.toEpoch()
    val epochLocalLastSync = localDate?.toEpoch()

    if ( epochDevice != null && epochLocalLastSync != null) {
        timeDrift = epochDevice - epochLocalLastSync
        // A drift is kept only when a tolerance is given and the drift exceeds it: with a 10,000
        // ms difference, a tolerance of 5,000 keeps 10,000, while a tolerance of 20,000 gives 0.
        if (tolerance == null || (Math.abs(timeDrift) <= tolerance)) {
            timeDrift = 0
        }
    }

    return timeDrift
}

fun Date.isYesterday(): Boolean {
    val today = Calendar.getInstance()
    val yesterday = Calendar.getInstance()
    today.time = Date()
    yesterday.time = this
    // Calendar.add rolls over year boundaries, so the year check still matches when this date
    // falls on the last day of the previous year. The comparison uses the default time zone.
    today.add(Calendar.DAY_OF_YEAR, -1)
    return today[Calendar.YEAR] == yesterday[Calendar.YEAR] && today[Calendar.DAY_OF_YEAR] == yesterday[Calendar.DAY_OF_YEAR]
}

fun Date.isSameDay(other: Date): Boolean {
    val today = Calendar.getInstance()
    val yesterday = Calendar.getInstance()
    // Both dates are compared by year and day-of-year in the default time zone.
    today.time = this
    yesterday.time = other

    return today[Calendar.YEAR] == yesterday[Calendar.YEAR] && today[Calendar.DAY_OF_YEAR] == yesterday[Calendar.DAY_OF_YEAR]
}

fun View.getProperDimensions(size: String?, parentHeight: Int): Int {
    // A null size gives 0, and so does any string that is neither an integer nor contains '%'.
    if (size == null) return 0

    var properDimensionSize = 0

    size.toIntOrNull()?.let {
        // Zero and negative integers give 0; positive ones are scaled to pixels.
        properDimensionSize = if (it > 0) it.px() else 0
    } ?: run {
        if (size.contains("%")) {
            val sizeDimension = size.substring(0, size.indexOf("%")).toIntOrNull() ?: 0
            val relativeSize = sizeDimension / 100f
            // A percentage of the given parent size: "50%" with 800 gives 400. A non-positive
            // parent size leaves 0.
            if ( parentHeight > 0 ) properDimensionSize = (parentHeight * relativeSize).roundToInt()
        }
    }

    return properDimensionSize
}

@JvmName("getProperDimensionsOf")
fun getProperDimensions(view: View, value: String?, containerSize: Int): Int =
    view.getProperDimensions(value, containerSize)

/**
 * Unlike getProperDimensions, plain integers are scaled with no sign check, and unparsable input
 * keeps the default.
 */
fun View.computeHeight(height: String?, default: Int = ViewGroup.LayoutParams.WRAP_CONTENT, defaultParentHeight: Int? = null): Int {
    var layoutDimension: Int = default

    height?.let { heightInfo ->
        heightInfo.toIntOrNull()?.let {
            layoutDimension = it.px()
        } ?: run {
            if (heightInfo.contains("%")) {
                val heightValue = heightInfo.substring(0, heightInfo.indexOf("%")).toIntOrNull() ?: 0

                val relativeHeight = heightValue / 100f
                val parent = this.parent as View?
                // Without a parent, the given default height is used
                val parentInnerHeight = (parent?.measuredHeight ?: defaultParentHeight ?: 0) -
                        (parent?.paddingTop ?: 0) - (parent?.paddingBottom ?: 0)

                // Exactly 100% becomes a match value instead of a pixel size, so it works before
                // the parent is measured.
                if (relativeHeight == 1f) {
                    layoutDimension = if ( parent is ConstraintLayout) ConstraintLayout.LayoutParams.MATCH_CONSTRAINT else ViewGroup.LayoutParams.MATCH_PARENT
                }
                else if (parentInnerHeight > 0) {
                    // A parent measured at 1000 with 50 top and bottom padding gives an inner 900,
                    // so "30%" yields 270.
                    layoutDimension = (parentInnerHeight * relativeHeight).roundToInt()
                }
            }
        }
    }

    return layoutDimension
}

/**
 * Mirrors computeHeight on the horizontal axis, using start and end padding.
 */
fun View.computeWidth(width: String?, default: Int = ViewGroup.LayoutParams.WRAP_CONTENT, defaultParentWidth: Int? = null): Int {
    var layoutDimension: Int = default
    width?.let { widthInfo ->
        widthInfo.toIntOrNull()?.let {
            layoutDimension = it.px()
        } ?: run {
            if (widthInfo.contains("%")) {
                val widthValue = widthInfo.substring(0, widthInfo.indexOf("%")).toIntOrNull() ?: 0

                val relativeWidth = widthValue / 100f
                val parent = this.parent as View?
                // Without a parent, the given default width is used
                val parentInnerWidth = (parent?.measuredWidth ?: defaultParentWidth ?: 0) -
                        (parent?.paddingStart ?: 0) - (parent?.paddingEnd ?: 0)

                if (relativeWidth == 1f) {
                    layoutDimension = if ( parent is ConstraintLayout) ConstraintLayout.LayoutParams.MATCH_CONSTRAINT else ViewGroup.LayoutParams.MATCH_PARENT
                }
                else if (parentInnerWidth > 0) {
                    layoutDimension = (parentInnerWidth * relativeWidth).roundToInt()
                }
            }
        }
    }

    return layoutDimension
}

fun ViewGroup.MarginLayoutParams.setMargins(component: Component) {
    // A missing style margin sets that side to 0, overwriting any margin already set. Present
    // values are density-scaled and rounded.
    this.topMargin = component.style().marginTop?.let { it.px().roundToInt() } ?: 0
    this.bottomMargin = component.style().marginBottom?.let { it.px().roundToInt() } ?: 0
    this.marginStart = component.style().marginLeft?.let { it.px().roundToInt() } ?: 0
    this.marginEnd = component.style().marginRight?.let { it.px().roundToInt() } ?: 0
}

/**
 * Any encoding failure gives an empty JSON array instead of throwing.
 */
fun List<String>.toJson(): String =
    try { PLYJsonProvider.json.encodeToString(ListSerializer(String.serializer()), this) }
    catch (t: Throwable) { "[]" }

fun isRightToLeft(): Boolean {
    // Follows PLYManager.locale rather than the view's own layout direction.
    return TextUtils.getLayoutDirectionFromLocale(PLYManager.locale) == View.LAYOUT_DIRECTION_RTL
}

/**
 * Integer division truncates before the absolute value, so past and future timestamps both work;
 * 90,500 ms gives 90.
 */
fun Long.intervalInSecondsSinceNow(): Long = abs((currentTimestamp - this) / 1_000)
/**
 * Hours are truncated: 7,199,999 ms gives 1.
 */
fun Long.intervalInHoursSinceNow(): Long = abs((currentTimestamp - this) / 1_000 / 3_600)

fun View.onClick(debounceDuration: Long = 100L, action: (View) -> Unit) {
    val timePeriod = debounceDuration
    // Replaces any existing click listener. Clicks the debouncer lets through first play
    // long-press haptic feedback, then run the action.
    this.setOnClickListener(DebouncedOnClickListener(timePeriod) { v ->
        performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
        action(v)
    })
}

//region Codable Json

@Throws(JSONException::class)
fun JSONObject.toMap(): Map<String, Any?> {
    // Converts recursively: nested objects become maps, arrays become lists, and the JSON null
    // marker becomes Kotlin null. JSONException propagates to the caller.
    val map = mutableMapOf<String, Any?>()

    keys().asSequence().forEach { key ->
        map[key] = when (val value = get(key)) {
            // Arrays are converted through an index-keyed object into a list
            is JSONArray -> JSONObject((0 until value.length()).associate { it.toString() to value.get(it) })
                .toMap().values.toList()
            is JSONObject -> value.toMap()
            // Nulls inside arrays are also converted here, since each array passes through this
            // same function as a wrapper object.
            JSONObject.NULL -> null
            else -> value
        }
    }
    return map
}

//endregion
