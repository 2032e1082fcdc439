/*
 * Receives a result string through a success callback and passes it, with a book icon drawable,
 * the transformation and the corner setting, into a request chain ending at the holder's image
 * view.
 */
package ui

import android.app.Activity
import android.content.Context
import com.evdarix.onereader.repository.BaseListener
import imaging.ImageTransformation
import imaging.RoundedCorners

class GlideImageListener(
    @JvmField val context: Context,
    @JvmField val requestOptions: ImageTransformation,
    @JvmField val transition: RoundedCorners,
    @JvmField val viewHolder: ItemViewHolder
) : BaseListener<String> {
    override fun onSuccessListener(result: String) {
        // Skips all work when the context is an Activity being torn down; non-Activity contexts
        // always proceed.
        if (context is Activity && (context.isDestroyed || context.isFinishing)) {
            return
        }
        val requestBuilder = com.bumptech.glide.b_2.b(context).c(context).l(result).k(R.drawable.ic_book_icon)
        requestBuilder.u(requestOptions, transition).A(viewHolder.imageView)
    }
}
