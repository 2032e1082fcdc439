/*
 * A one-shot layout listener that ImageHolder attaches when its image view is not yet laid out. On
 * the first layout change it detaches itself and starts the Glide request into the holder's image
 * view. The request is read through the Ref at that moment, so it includes every transform and
 * override assigned before the listener was added.
 */
package app.article.holder

import android.graphics.drawable.Drawable
import android.view.View
import com.bumptech.glide.RequestBuilder
import kotlin.jvm.internal.Ref

internal class HeightChangeListener(
    val glideRequestRef: Ref.ObjectRef<RequestBuilder<Drawable>>,
    val holder: ImageHolder
) : View.OnLayoutChangeListener {

    override fun onLayoutChange(
        v: View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) {
        v.removeOnLayoutChangeListener(this)
        glideRequestRef.element.into(holder.binding.divider)
    }
}
