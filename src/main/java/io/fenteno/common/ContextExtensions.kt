/*
 * Android Context helpers for the library's UI: a localized alert, reaching the Activity behind
 * wrapper contexts, classifying the device, opening PDFs, parsing colors and resolving plain and
 * plural strings. Device type combines the UiModeManager mode with build properties and a tablet
 * boolean resource. String lookups go through plyString or plyPaywallString, which apply a locale
 * from PLYManager instead of the system one.
 */
package io.fenteno.common

import android.app.Activity
import android.app.AlertDialog
import android.app.UiModeManager
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.net.Uri
import android.os.Build
import io.fenteno.R
import io.fenteno.ext.PLYAlertMessage
import io.fenteno.ext.PLYLogger
import io.fenteno.managers.PLYManager

/**
 * Tapping the single positive button runs block, if given, then dismisses. The message is
 * contentMessage when non-null, otherwise the contentKey resource in PLYManager.language.
 */
internal fun Context.displayDialog(
    alert: PLYAlertMessage,
    block: (() -> Unit)? = null
) {
    AlertDialog.Builder(this)
        .setTitle(alert.titleKey)
        .setMessage(
            alert.contentMessage
            ?: plyString(alert.contentKey)
        )
        .setPositiveButton(alert.buttonKey) { di, _ ->
            block?.invoke()
            di.dismiss()
        }
        .setCancelable(true)
        .create()
        .show()
}

/**
 * Follows baseContext through each ContextWrapper until an Activity turns up; returns null once a
 * non-wrapper context is reached.
 */
internal fun Context.getActivity(): Activity? {
    var currentContext: Context? = this
    while (currentContext is ContextWrapper) {
        if (currentContext is Activity) {
            return currentContext
        }
        currentContext = currentContext.baseContext
    }
    return null
}

/**
 * The JvmName keeps this function from compiling to the same getDeviceType(Context) JVM signature
 * as the extension below.
 */
@JvmName("getDeviceTypeOf")
internal fun getDeviceType(context: Context): String = context.getDeviceType()

internal fun Context.getDeviceType(): String {
    // Order matters: a tablet in normal UI mode also passes isPhone, so isTablet is checked first,
    // and isFireTv lets a TV count as TV whatever mode it reports.
    return if (isTV() || isFireTv()) {
        "TV"
    } else if (isDesktop()) {
        "COMPUTER"
    } else if (isCar()) {
        "CAR"
    } else if (isWatch()) {
        "WATCH"
    } else if (isTablet()) {
        "PAD"
    } else if (isPhone()) {
        "PHONE"
    } else {
        "UNKNOWN"
    }
}

/**
 * Example: number 3 tries resource plus "_plural_rule_three", then resource plus
 * "_plural_rule_many", then the bare resource, which is returned unformatted. With no args, number
 * itself is the only format argument. Below 1 uses the none suffix, 1 the one suffix, and 2, 4, 5
 * or 7 and up go straight to many. A null resource, or no match at all, gives "".
 */
internal fun Context.getPlural(resource: String?, number: Int, vararg args: Any): String {
    if (resource == null) return ""

    val suffix = when {
        number < 1 -> "_plural_rule_none"
        number == 1 -> "_plural_rule_one"
        number == 3 -> "_plural_rule_three"
        number == 6 -> "_plural_rule_six"
        else -> "_plural_rule_many"
    }

    val resId = this.resources.getIdentifier(resource + suffix, "string", packageName)
    val multipleResId: Int = if (number == 3 || number == 6) {
        this.resources.getIdentifier(resource + "_plural_rule_many", "string", packageName)
    } else {
        0
    }

    val argsValues = if (args.isEmpty()) {
        arrayOf(number)
    } else {
        args
    }

    return when {
        resId != 0 -> String.format(plyPaywallString(resId), *argsValues)
        multipleResId != 0 -> String.format(plyPaywallString(multipleResId), *argsValues)
        else -> {
            val genericResId = resources.getIdentifier(resource, "string", packageName)
            if (genericResId != 0) {
                plyPaywallString(genericResId)
            } else ""
        }
    }
}

internal val Context.screenWidth: Int
    get() = resources.displayMetrics.widthPixels

internal val Context.screenHeight: Int
    get() = resources.displayMetrics.heightPixels

internal fun Context.isCar(): Boolean {
    return ((this.applicationContext.getSystemService(Context.UI_MODE_SERVICE) as UiModeManager).currentModeType == Configuration.UI_MODE_TYPE_CAR)
}

internal fun Context.isDesktop(): Boolean {
    return ((this.applicationContext.getSystemService(Context.UI_MODE_SERVICE) as UiModeManager).currentModeType == Configuration.UI_MODE_TYPE_DESK)
}

internal fun Context.isFireTv(): Boolean {
    return Build.MODEL.contains("AFT", true) && Build.MANUFACTURER.contains("Amazon", true)
}

internal fun Context.isPhone(): Boolean {
    return ((this.applicationContext.getSystemService(Context.UI_MODE_SERVICE) as UiModeManager).currentModeType == Configuration.UI_MODE_TYPE_NORMAL)
}

internal fun Context.isTV(): Boolean {
    return ((this.applicationContext.getSystemService(Context.UI_MODE_SERVICE) as UiModeManager).currentModeType == Configuration.UI_MODE_TYPE_TELEVISION)
}

internal fun Context.isTablet(): Boolean {
    return resources.getBoolean(R.bool.ply_isTablet)
}

internal fun Context.isWatch(): Boolean {
    return ((this.applicationContext.getSystemService(Context.UI_MODE_SERVICE) as UiModeManager).currentModeType == Configuration.UI_MODE_TYPE_WATCH)
}

/**
 * If no app resolves a PDF viewer, the encoded URL is wrapped in a web viewer address and opened
 * as text/html; a remaining ActivityNotFoundException is logged, not thrown.
 */
internal fun Context.openPDFUrl(url: String) {
    val intent = Intent(Intent.ACTION_VIEW)
    intent.setDataAndType(Uri.parse(url), "application/pdf")
    try {
        if (intent.resolveActivity(packageManager) != null) {
            startActivity(intent)
        } else {
            intent.setDataAndType(Uri.parse("https://docs.google.com/viewer?url=${Uri.encode(url)}"), "text/html")
            startActivity(intent)
        }
    } catch (e: ActivityNotFoundException) {
        PLYLogger.internalLog("Unable to find activity to open pdf file", e)
    }
}

/**
 * A null, empty or unparseable string yields opaque black.
 */
internal fun Context.parseColor(color: String?): Int {
    var result = Color.parseColor("#000000")
    if (!color.isNullOrEmpty()) try {
        result = Color.parseColor(color)
    } catch (ignored: Exception) {
    }
    return result
}

/**
 * Retrieve the string from the resources with the correct locale
 * @param id the resource id in the R.strings
 */
internal fun Context.plyPaywallString(id: Int): String {
    if (id == 0) return ""

    // Works on a copy, so only the derived context uses PLYManager.locale and the app's own
    // Resources keep theirs.
    val config = Configuration(resources.configuration).apply {
        setLocale(PLYManager.locale)
    }
    return createConfigurationContext(config).resources.getString(id)
}


/**
 * Same as plyPaywallString, but with PLYManager.language as the locale.
 */
internal fun Context.plyString(id: Int): String {
    if (id == 0) return ""

    val config = Configuration(resources.configuration).apply {
        setLocale(PLYManager.language)
    }
    return createConfigurationContext(config).resources.getString(id)
}
