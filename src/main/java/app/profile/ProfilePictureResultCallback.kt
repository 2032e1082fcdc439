/*
 * Handles the image chosen for the profile picture by showing it at once, re-encoding it as a JPEG
 * file under the app's private storage and then uploading that file through the edit view model.
 * Images above six million pixels are shrunk before saving. The preview comes straight from the
 * URI, so it appears even if decoding or saving later fails.
 */
package app.profile

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.activity.result.ActivityResultCallback
import androidx.lifecycle.viewModelScope
import app.common.ImageLoader
import fr.torrolix.midezo.clone.R
import fr.torrolix.midezo.clone.ui.profile.ProfileEditInfoActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import logging.Logger
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream

class ProfilePictureResultCallback(private val activity: ProfileEditInfoActivity) : ActivityResultCallback<Uri?> {
    override fun onActivityResult(data: Uri?) {
        when (data) {
            // A null URI means no image came back, so neither the preview nor the saved file
            // changes.
            null -> {}
            else -> {
                with(activity.binding) {
                    ImageLoader.load(
                        profilePictureButton,
                        uri = data,
                        placeholderRes = R.drawable.profile_edit_picture_placeholder,
                        errorRes = null,
                        sizeRes = R.dimen.profile_edit_picture_size,
                        listener = null
                    )
                }
                val inputStream: InputStream? =
                    activity.contentResolver.openInputStream(data)
                // The stream is closed in every case; an IOException yields a null bitmap, which
                // skips saving entirely.
                val bitmap: Bitmap? = try { BitmapFactory.decodeStream(inputStream) } catch (e: IOException) { e.printStackTrace(); null } finally { inputStream?.close() }
                if (bitmap != null) {
                    // Only the final name part of the URI segment is kept, so "images/cat.jpg"
                    // becomes "cat.jpg"; an empty name, "." or ".." falls back to profile_picture.
                    val filename = File(data.lastPathSegment ?: "profile_picture").name
                        .takeUnless { it.isEmpty() || it == "." || it == ".." } ?: "profile_picture"
                    val size = bitmap.width * bitmap.height
                    val directory = File(activity.filesDir, "compressed_images")
                    if (!directory.exists()) directory.mkdir()
                    val destinationFile = File(directory, filename)
                    // createNewFile leaves an existing file in place, and the FileOutputStream
                    // below then overwrites its contents.
                    destinationFile.createNewFile()
                    // Pictures above 6 million pixels are scaled down, keeping their aspect ratio
                    if (size > 6_000_000) {
                        val ratio = bitmap.width.toFloat() / bitmap.height
                        // For 4000×3000 (12,000,000 px) the ratio is 1.333, so the width is
                        // √(6,000,000×1.333) ≈ 2828 and the height ≈ 2121, about 5,998,000 px.
                        val sqrt = Math.sqrt((6_000_000f * ratio).toDouble()).toFloat()
                        val newHeight = sqrt / ratio
                        try {
                            FileOutputStream(destinationFile).use { out ->
                                Bitmap.createScaledBitmap(bitmap, sqrt.toInt(), newHeight.toInt(), false)
                                    .compress(Bitmap.CompressFormat.JPEG, 100, out)
                            }
                        } finally {
                            // The source bitmap is recycled even if scaling or writing throws.
                            bitmap.recycle()
                        }
                    } else {
                        FileOutputStream(destinationFile).use { out -> bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out) }
                    }
                    val vm = activity.editViewModel
                    if (destinationFile.exists() && destinationFile.isFile) {
                        // The upload runs on the IO dispatcher in the view model's scope, so it is
                        // tied to the view model rather than to this callback.
                        vm.viewModelScope.launch(Dispatchers.IO) { vm.saveProfilePicture(destinationFile) }
                    } else Logger.e("Failed to save profile picture, file not existing, or not a file", null)
                }
            }
        }
    }
}
