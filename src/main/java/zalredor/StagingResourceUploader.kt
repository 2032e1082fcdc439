package zalredor

import android.net.Uri
import android.os.Bundle
import android.os.ParcelFileDescriptor
import com.facebook.FacebookException
import j5.I_2
import java.io.File
import java.io.FileNotFoundException
import U4.a_2
import U4.q
import U4.x_2

object StagingResourceUploader {
    @Throws(FileNotFoundException::class)
    fun createStagingRequest(
        accessToken: a_2,
        stagedImageUri: Uri,
        callback: I_2
    ): q {
        val path = stagedImageUri.path
        if ("file".equals(stagedImageUri.scheme, ignoreCase = true) && path != null) {
            val outputFile = File(path)
            // Throws FileNotFoundException when the file cannot be opened, as the method declares.
            val descriptor = ParcelFileDescriptor.open(outputFile, ParcelFileDescriptor.MODE_READ_ONLY)
            val attachment = q.f_2(descriptor)
            val parameters = Bundle(1)
            parameters.putParcelable("file", attachment)
            return q(
                accessToken,
                "me/staging_resources",
                parameters,
                x_2.POST,
                callback
            )
        }
        if ("content".equals(stagedImageUri.scheme, ignoreCase = true)) {
            val attachment = q.f_2(stagedImageUri)
            val parameters = Bundle(1)
            parameters.putParcelable("file", attachment)
            return q(
                accessToken,
                "me/staging_resources",
                parameters,
                x_2.POST,
                callback
            )
        }
        throw FacebookException("The image Uri must be either a file:// or content:// Uri")
    }
}
