/*
 * Runs work chosen by kind. Kind 0 sizes and loads an article picture into its block. Kind 1 calls
 * a method on target by reflection with the payload. Other kinds forward the payload through a
 * call reached from target.
 */
package app.listeners

import android.view.View
import app.common.ImageLoader
import app.binding.ArticleBlockBinding
import com.midezo.kmm.logic.article.ArticleEntity
import fr.torrolix.midezo.clone.R

class DeferredUiAction(val kind: Int, val target: Any?, val payload: Any?) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                val picture = (target as ArticleEntity).picture
                val binding = payload as ArticleBlockBinding
                // An article with no picture hides the image view instead of loading one.
                if (picture == null) {
                    binding.articleImage.visibility = View.GONE
                } else {
                    val imageView = binding.articleImage
                    var url: String? = null
                    if (picture != null) {
                        val width = imageView.width
                        val height = imageView.height
                        // Only request a sized picture once the view has been laid out.
                        if (width > 0 && height > 0) {
                            // For example, a 300 by 200 view requests resizedUrl(300, 200); an
                            // unmeasured view leaves url null, and null is what ImageLoader
                            // receives.
                            url = picture.resizedUrl(width, height)
                        }
                    }
                    ImageLoader.load(imageView, url, R.dimen.feed_picture_corner_radius)
                }
            }
            // The fragment library's "apply the container changes once the operation ends" (internal there).
            1 -> target!!.javaClass.methods.first { it.name == "applyContainerChangesToOperation\$fragment_release" }.invoke(target, payload)
            else -> {
                val dispatcher = target as y1.j_2
                dispatcher.b.`this$0`.s.O(payload as y1.k_2)
            }
        }
    }
}
