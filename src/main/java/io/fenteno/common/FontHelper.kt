/*
 * Finds font files and turns weight names into Typefaces for TextViews. applyFont first looks up a
 * res/font resource by name in the app's package. If that lookup fails, it searches the asset tree
 * on Dispatchers.IO with findFontInAssets and loads the asset it finds. Both asset walks treat
 * dotless entries as directories and descend into them. getTypeFace maps weight names to numeric
 * weights, while getTypeFaceBeforeAndroidP maps them to named sans-serif families and style flags.
 */
package io.fenteno.common

import androidx.core.content.res.ResourcesCompat
import android.content.Context
import android.graphics.Typeface
import android.widget.TextView
import java.io.File
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal object FontHelper {
    /**
     * Returns paths relative to the asset root, depth-first in listing order. A listing that
     * throws or returns null counts as empty at that level, so the walk never throws. For example,
     * path "fonts" with entry "a.ttf" yields "fonts/a.ttf", and at the root (blank path) the bare
     * name is used.
     */
    fun allFontsInAssets(path: String, context: Context): List<String> {
        val fontsPaths = mutableListOf<String>()
        val files = kotlin.runCatching { context.assets.list(path) ?: emptyArray() }.getOrElse { emptyArray() }

        files.forEach { file ->
            val pathToCheck = if (path.isNotBlank()) "$path/$file" else file

            // The extension test is case-sensitive, so "A.TTF" is not collected; other dotted
            // files are skipped.
            if (file.endsWith(".ttf") || file.endsWith(".otf")) {
                fontsPaths.add(pathToCheck)
            } else if (!file.contains(".")) {
                fontsPaths += allFontsInAssets(pathToCheck, context)
            }
        }
        return fontsPaths
    }

    /**
     * Suspends only for the asset fallback. Returns null when neither a resource nor a loadable
     * asset is found.
     */
    internal suspend fun applyFont(fontName: String, context: Context): Typeface? {
        val packageManager = context.packageManager
        val application = packageManager.getPackageInfo(context.packageName, 0)
        val resources = context.resources
        // getIdentifier returns 0 when no font resource with this name exists.
        val resourceId = resources.getIdentifier(fontName, "font", application.packageName)

        try {
            // Throws IllegalStateException on 0, which sends control to the asset fallback below;
            // a failure inside getFont lands there too.
            check(resourceId != 0) { "font not found in resources" }
            return ResourcesCompat.getFont(context, resourceId)
        } catch (e: Throwable) {
            // Any failure of the search makes getOrElse return null from applyFont itself, because
            // the return is non-local.
            val fontPath = kotlin.runCatching {
                withContext(Dispatchers.IO) {
                    findFontInAssets("", fontName, context)
                }
            }.getOrElse { return null }
            // A null path, or a failure in createFromAsset, yields null.
            return runCatching { fontPath?.let { Typeface.createFromAsset(context.assets, it) } }.getOrNull()
        }
    }

    /**
     * Compares fontName with the part of each entry's name before its first dot. For example,
     * "Roboto-Bold.ttf" is compared as "Roboto-Bold". The first hit in depth-first order wins, and
     * an IOException from listing counts as an empty directory.
     */
    fun findFontInAssets(path: String, fontName: String, context: Context): String? {
        val files: Array<String> = try {
            context.assets.list(path) ?: emptyArray()
        } catch (e: IOException) {
            emptyArray()
        }

        for (file in files) {
            val pathToCheck = if (path.isNotBlank()) "$path${File.separator}$file" else file
            val fontToCheck = file.split(".")

            if (fontToCheck.getOrNull(0) == fontName) {
                return pathToCheck
            } else if (!file.contains(".")) {

                val font = findFontInAssets(pathToCheck, fontName, context)

                // At every level, a failed subdirectory search goes on to the next entry.
                if (font == null) continue
                else return font
            }
        }
        return null
    }

    /**
     * Returns fontName itself when a font resource with that name exists, otherwise null;
     * exceptions during lookup also give null.
     */
    fun findFontInResources(fontName: String, context: Context): String? {
        return runCatching {
            val resourceId = context.resources.getIdentifier(fontName, "font", context.packageName)
            if (resourceId == 0) null else fontName
        }.getOrNull()
    }

    /**
     * Builds Typefaces from family names and style flags. "bold" and "italic" restyle the view's
     * current typeface, and an unknown weight returns the current typeface unchanged, which may be
     * null.
     */
    internal fun getTypeFaceBeforeAndroidP(weight: String, view: TextView): Typeface? {
        return when (weight) {
            "heavy" -> Typeface.create("sans-serif-black", Typeface.NORMAL)
            "black" -> Typeface.create("sans-serif-black", Typeface.BOLD)
            "bold" -> Typeface.create(view.typeface, Typeface.BOLD)
            "semibold" -> Typeface.create("sans-serif-medium", Typeface.BOLD)
            "medium" -> Typeface.create("sans-serif-medium", Typeface.NORMAL)
            "regular" -> Typeface.create("sans-serif", Typeface.NORMAL)
            "italic" -> Typeface.create(view.typeface, Typeface.ITALIC)
            "light" -> Typeface.create("sans-serif-light", Typeface.NORMAL)
            "ultralight" -> Typeface.create("sans-serif-thin", Typeface.NORMAL)
            "thin" -> Typeface.create("sans-serif-thin", Typeface.NORMAL)
            else -> view.typeface
        }
    }

    /**
     * Uses Typeface.create(Typeface, int, boolean), available from API 28, with weights 100 to
     * 900. "italic" means weight 400 with the italic flag set, and unknown weights return
     * view.typeface.
     */
    internal fun getTypeFace(weight: String, view: TextView): Typeface {
        return when (weight) {
            "heavy" -> Typeface.create(view.typeface, 800, false)
            "black" -> Typeface.create(view.typeface, 900, false)
            "bold" -> Typeface.create(view.typeface, 700, false)
            "semibold" -> Typeface.create(view.typeface, 600, false)
            "medium" -> Typeface.create(view.typeface, 500, false)
            "regular" -> Typeface.create(view.typeface, 400, false)
            "italic" -> Typeface.create(view.typeface, 400, true)
            "light" -> Typeface.create(view.typeface, 300, false)
            "ultralight" -> Typeface.create(view.typeface, 200, false)
            "thin" -> Typeface.create(view.typeface, 100, false)
            else -> view.typeface
        }
    }
}
