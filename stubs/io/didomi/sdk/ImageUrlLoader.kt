// Stand-in for the consent SDK's io.didomi.sdk.ImageUrlLoader (not in the tree): loads a logo from its
// URL. No image server can be had here, so each load ends in a failure and the notice shows no logo.
package io.didomi.sdk

import android.graphics.Bitmap

internal class ImageUrlLoader {

    class ImageRequest(val url: String)

    class Result(val result: Bitmap?, val error: Throwable?) {
        val isFailure: Boolean get() = result == null
    }

    suspend operator fun invoke(request: ImageRequest): Result =
        Result(null, IllegalStateException("No image can be loaded from ${request.url}"))
}
