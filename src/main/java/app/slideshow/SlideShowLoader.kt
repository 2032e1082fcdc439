/*
 * Loads slideshow metadata from a file when the loader is constructed. It fills title, description
 * and an image list from the parsed map. Any error is logged and swallowed, so after a failure the
 * object may hold only the images collected before the error.
 */
package app.slideshow

import android.util.Log
import boxfile.BoxFileReader
import com.evdarix.onereader.data.product.SlideShowImage
import java.io.File
import java.io.FileNotFoundException

class SlideShowLoader(val file: File) {

    val images: ArrayList<SlideShowImage> = ArrayList()

    var title: String? = null
        private set
    var description: String? = null
        private set

    init {
        try {
            Log.d("E9.b", "loading images file $file")
            // The missing file is turned into an exception so it reaches the same log-and-continue
            // handler as parse errors.
            if (!file.exists()) {
                throw FileNotFoundException("$file does not exists")
            }

            val metadataMap = BoxFileReader.parse(file.path)

            title = (metadataMap["MLSlideshowTitle"])?.toString()
            description = (metadataMap["MLSlideshowDescription"])?.toString()

            if (metadataMap.containsKey("photos")) {
                val photos = metadataMap["photos"] as ArrayList<Map<String, Any>>

                for (photo in photos) {
                    // Entries without MLPictureURL are skipped and never reach parseImage.
                    if (photo["MLPictureURL"] != null) {
                        images.add(parseImage(photo))
                    }
                }
            }
        } catch (e: Throwable) {
            Log.e("E9.b", e.toString(), e)
        }
    }

    fun parseImage(imageMap: Map<String, Any>): SlideShowImage {
        val caption = (imageMap["MLPictureCaption"])?.toString()
        // Width and height are read by parsing their text as Float; non-numeric text throws, which
        // init catches.
        val width = (imageMap["MLPictureWidth"])?.toString()?.toFloat()
        val height = (imageMap["MLPictureHeight"])?.toString()?.toFloat()

        val magazineDirectory = file.parent ?: ""
        val imageFileName: String? = (imageMap["MLPictureURL"])?.toString()

        // The path is joined from the slideshow file's folder and the picture name, so with no
        // parent folder it begins with a bare slash.
        return SlideShowImage(caption, width, height, "$magazineDirectory/$imageFileName")
    }
}
