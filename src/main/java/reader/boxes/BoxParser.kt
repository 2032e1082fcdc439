/*
 * Loads a page's interactive areas from a box file at construction and keeps them as Box objects
 * whose coordinates are fractions of the page size. The final init block calls extractBoxes, which
 * reads the file through BoxFileReader, stores the page dimensions and passes each typed entry to
 * parseBox. parseBox normalises the rectangle, optionally builds an icon, sets a BoxType from
 * MLBoxType and hands the box with a type-specific payload to boxCallback. The callback's result
 * is what gets stored.
 */
package reader.boxes

import parser.BoxFileReader
import android.util.Log
import com.evdarix.onereader.data.product.Box
import com.evdarix.onereader.data.product.BoxType
import com.evdarix.onereader.data.product.ColumnBox
import com.evdarix.onereader.data.product.IconBox
import com.evdarix.reader.XmlPdfReaderDataSource
import offline.store.ContentProduct
import java.io.File

/**
 * boxCallback receives a box and a payload, and its return value takes the box's place, so
 * returning null drops the box.
 */
class BoxParser(
    pContent: ContentProduct,
    snapshot: String,
    val boxCallback: XmlPdfReaderDataSource.c
) {
    /**
     * Page width in the box file's units; it divides every horizontal value in parseBox and stays
     * 0 until extractBoxes reads it.
     */
    var pageWidth: Float;

    init {
        pageWidth = 0.00f;
    }

    var pageHeight: Float;

    init {
        pageHeight = 0.00f;
    }

    val boxes: ArrayList<Box> = ArrayList<Box>();

    private fun extractBoxes(pContent: ContentProduct, albumBoxFileName: String) {
        var boxFilePath: String? = null
        // An empty snapshot name means there is no box file: nothing is loaded, boxes stays empty
        // and both page sizes stay 0.
        if (albumBoxFileName.length > 0) {
            val baseUri = pContent.uri;
            boxFilePath = File(baseUri.path, albumBoxFileName).absolutePath
        }

        if (boxFilePath != null) {
            try {
                Log.d("a", "loading box file $boxFilePath")
                val boxData: Map<String, Any?> = BoxFileReader.parse(boxFilePath);
                // A missing size key becomes the text null here, which toFloat rejects with
                // NumberFormatException.
                pageWidth = boxData!!.get("MLPageWidth").toString().toFloat();
                pageHeight = boxData.get("MLPageHeight").toString().toFloat();
                if (boxData.containsKey("MLPageBoxes")) {
                    val pageBoxes: ArrayList<Map<String, Any?>> =
                        boxData.get("MLPageBoxes") as ArrayList<Map<String, Any?>>;
                    for (item in pageBoxes) {
                        // Entries without MLBoxType are skipped, although parseBox itself would
                        // map a missing type to OTHER.
                        val type: String? = item!!.get("MLBoxType") as String?
                        if (type != null) {
                            // A null from parseBox, which comes from boxCallback, drops the entry.
                            val box: Box? = parseBox(item);
                            if (box != null && box != null) {
                                boxes.add(box)
                            }
                        }
                    }
                }
            } catch (ex: Throwable) {
                // Any exception ends the load at that point and is only logged, so boxes keeps
                // whatever was added before the failure.
                Log.e("a", ex.toString(), ex)
            }
        }
    }

    /**
     * Builds one box from an entry by dividing each rectangle value by the matching page size;
     * MLBoxLeft 150 on a 600-wide page gives left 0.25. A missing MLBoxRect leaves a zero-sized
     * box at the origin.
     */
    fun parseBox(boxInfo: Map<String, Any?>) : Box? {

        val boxRect: Map<String, Any?>? = boxInfo.get("MLBoxRect") as Map<String, Any?>?
        var boxLeft: Float = 0.0f
        var boxTop: Float = 0.0f
        var boxWidth: Float = 0.0f
        var boxHeight: Float = 0.0f
        if (boxRect != null) {
            boxLeft = boxRect.get("MLBoxLeft").toString().toFloat()
            boxTop = boxRect.get("MLBoxTop").toString().toFloat()
            boxWidth = boxRect.get("MLBoxWidth").toString().toFloat()
            boxHeight = boxRect.get("MLBoxHeight").toString().toFloat()
        }
        val left: Float = boxLeft / pageWidth;
        val top: Float = boxTop / pageHeight;
        val width: Float = boxWidth / pageWidth;
        val height: Float = boxHeight / pageHeight;

        var iconBox: IconBox? = null

        // An icon is built only when MLIconHidden is present and false and both icon sizes are
        // present; a missing offset map or offset defaults to 0.
        val iconHiddenResult: Boolean? = boxInfo["MLIconHidden"] as Boolean?
        if (iconHiddenResult != null && iconHiddenResult == false) {

            val iconWidthResult: Double? = boxInfo["MLIconWidth"] as Double?
            if (iconWidthResult != null) {

                val iconWidth: Float = iconWidthResult.toFloat()

                val iconHeightResult: Double?= boxInfo["MLIconHeight"] as Double?
                if (iconHeightResult != null) {

                    val iconHeight: Float = iconHeightResult.toFloat()

                    val iconZoneResult: Map<String, Any?>? = boxInfo["MLIconOffset"] as Map<String, Any?>?
                    val iconZone: Map<String, Any?>? = iconZoneResult

                    var iconOffsetLeft: Float = 0.0f
                    if (iconZone != null) {
                        val iconOffsetLeftResult: Double? = iconZone["MLIconOffsetLeft"] as Double?
                        if (iconOffsetLeftResult != null) {
                            iconOffsetLeft = iconOffsetLeftResult.toFloat()
                        }
                    }

                    var iconOffsetTop: Float = 0.0f
                    if (iconZone != null) {
                        val iconOffsetTopResult: Double? = iconZone["MLIconOffsetTop"] as Double?
                        if (iconOffsetTopResult != null) {
                            iconOffsetTop = iconOffsetTopResult.toFloat()
                        }
                    }

                    val iconExternalImageResult : String? = boxInfo["MLIconExternalImage"] as String?

                    val iconLeft: Float = iconOffsetLeft / pageWidth;
                    val iconTop: Float = iconOffsetTop / pageHeight;
                    val iconWidthRatio: Float = iconWidth / pageWidth;
                    val iconHeightRatio: Float = iconHeight / pageHeight;
                    // The icon uses the same page-fraction scale as the box and goes to
                    // boxCallback together with MLIconExternalImage, which may be null; a null
                    // result leaves the box without an icon.
                    val rawIconBox: IconBox = IconBox(iconLeft, iconTop, iconWidthRatio, iconHeightRatio)
                    iconBox = boxCallback.invoke(rawIconBox, iconExternalImageResult) as IconBox?
                }
            }
        }

        // The box is created before its type is known; each matched branch sets the type and
        // returns the callback's result.
        val renderedBox: ColumnBox = ColumnBox(left, top, width, height, icon = iconBox)


        // A null or unrecognised MLBoxType falls through to a fresh OTHER box with no icon, and
        // boxCallback is not called, so such a box is always kept.
        val boxTypeResult: String? = boxInfo["MLBoxType"] as String?
        if (boxTypeResult != null) {
            when (boxTypeResult) {
                "link" -> {
                    // Link URLs are checked in order: the leafmode prefix, then a case-insensitive
                    // mailto prefix, otherwise a plain link whose URL may be null.
                    val boxContentUrlResult: String? = boxInfo["MLBoxContentURL"] as String?

                    if (boxContentUrlResult != null && boxContentUrlResult.startsWith("evdarix://reader/leafmode/")) {
                        // internal link
                        renderedBox.type = BoxType.INTERNAL_LINK
                        var text2: String = boxContentUrlResult
                        val indexLastSlash2 = text2.lastIndexOf("/")
                        if (indexLastSlash2 == -1) {
                            text2 = text2
                        } else {
                            text2 = text2.substring(indexLastSlash2 + 1, text2.length)
                        }
                        val rawBox: ColumnBox = renderedBox
                        return boxCallback.invoke(rawBox, text2) as Box?
                    }

                    val mailtoResult2: Boolean? = boxContentUrlResult?.startsWith("mailto", true)
                    if ((mailtoResult2 != null) && (mailtoResult2 == true)) {
                        renderedBox.type = BoxType.MAIL_LINK
                        return boxCallback.invoke(renderedBox, boxContentUrlResult) as Box?
                    }

                    renderedBox.type = BoxType.LINK
                    val rawBox: ColumnBox = renderedBox
                    return boxCallback.invoke(rawBox, boxContentUrlResult) as Box?
                }
                "html5" -> {
                    renderedBox.type = BoxType.HTML

                    // HTML5 boxes pass a pair of the zip path and the root file name, and either
                    // may be null.
                    val zipFilePathResult: String? = boxInfo["MLBoxHtml5Zip"] as String?
                    val rootIndexFileNameResult: String? = boxInfo["MLHtml5Root"] as String?
                    val link2 = Pair<String?, String?>(zipFilePathResult, rootIndexFileNameResult)
                    val xx: ColumnBox = renderedBox
                    return boxCallback.invoke(xx, link2) as Box?
                }
                "audio" -> {
                    val audioUrlResult: String? = boxInfo["MLBoxContentURL"] as String?
                    renderedBox.type = BoxType.AUDIO
                    val xx: ColumnBox = renderedBox
                    return boxCallback.invoke(xx, audioUrlResult) as Box?
                }
                "video" -> {
                    val videoUrl: String? = boxInfo["MLBoxContentURL"] as String?
                    renderedBox.type = BoxType.VIDEO
                    val xx: ColumnBox = renderedBox
                    return boxCallback.invoke(xx, videoUrl) as Box?
                }
                "article" -> {
                    renderedBox.type = BoxType.ARTICLE
                    val xx: ColumnBox = renderedBox
                    // Unlike the other branches, the article payload is passed without a cast, so
                    // it need not be a String.
                    return boxCallback.invoke(xx, boxInfo.get("MLBoxContentURL")) as Box?
                }
                "slideshow" -> {
                    renderedBox.type = BoxType.SLIDESHOW
                    val xx: ColumnBox = renderedBox
                    return boxCallback.invoke(xx, boxInfo.get("MLBoxContentURL") as String?) as Box?
                }
                "video-youtube" -> {
                    renderedBox.type = BoxType.LINK
                    val xx: ColumnBox = renderedBox
                    return boxCallback.invoke(xx, boxInfo.get("MLBoxContentURL") as String?) as Box?
                }
                "video-dailymotion" -> {
                    renderedBox.type = BoxType.LINK
                    val xx: ColumnBox = renderedBox
                    return boxCallback.invoke(xx, boxInfo.get("MLBoxContentURL") as String?) as Box?
                }
            }
        }
        // all other cases
        return ColumnBox(
            left,
            top,
            width,
            height,
            type = BoxType.OTHER
        )

    }

    init {
        // This block must stay after the property declarations, because initialisers run in order:
        // an earlier call would find boxes not yet created, and the page sizes would be reset to 0
        // afterwards.
        extractBoxes(pContent, snapshot)
    }
}
