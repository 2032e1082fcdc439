/*
 * Shows the half-height article header: an image sized to half the screen height, with the title
 * texts bound beneath it. Only ArticleNativeHeaderModel items of type HALF_HEIGHT_HEADER are
 * bound; any other item is logged. bindModel sizes the image and starts a high-priority Glide
 * load, choosing face-crop or the other transform. It then hands the model to the texts view,
 * wires the root click handler and finishes with updateModel. Partial binds only go through
 * updateModel, which re-checks the model type.
 */
package app.article.holder

import E4.l_2
import android.content.Context
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import app.handlers.ClickHandler
import app.image.FaceCropTransform
import app.list.ListItem
import app.ui.binding.HalfHeightHeaderBinding
import app.ui.views.ViewFinder
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.evdarix.onereader.feature.article.model.ArticleNativeHeaderModel
import com.evdarix.onereader.feature.article.view.ArticleHeaderHalfHeightTextsView
import com.evdarix.onereader.feature.article.view.adapter.ArticleNativeAdapter
import com.evdarix.onereader.feature.article.view.adapter.ArticleNativeAdapter.ArticleModel

internal class HeaderHolder(view: View) : ArticleNativeAdapter.BaseViewHolder(view) {

    /**
     * Inflation fails with a NullPointerException naming the resource if either the texts view or
     * the image view is absent.
     */
    internal val binding = view
        .run {
            fun missingView(id: Int): Nothing =
                throw NullPointerException("Missing required view with ID: " + resources.getResourceName(id))

            HalfHeightHeaderBinding(
                texts = ViewFinder.findChildViewById(R.id.texts, view) as ArticleHeaderHalfHeightTextsView?
                    ?: missingView(R.id.texts),
                image = ViewFinder.findChildViewById(R.id.image, view) as ImageView?
                    ?: missingView(R.id.image),
                root = view as ConstraintLayout
            )
        }

    override fun bindModel(item: ListItem) {
        (item as ArticleModel)
            .takeIf { it is ArticleNativeHeaderModel
                    && (it.type == ArticleNativeAdapter.ContentType.HALF_HEIGHT_HEADER)
            }
            ?.let { articleTextModel ->
                val windowManager = itemView.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                // Takes half of the default display height in pixels and stores it as an int in
                // the image's ConstraintLayout params. For example, a 2340 px display gives
                // 1170.0f, which becomes 1170.
                val height =
                    windowManager.defaultDisplay.height / 2f
                (binding.image.layoutParams as ConstraintLayout.LayoutParams).O =
                    height.toInt()
                val headerModel = articleTextModel as ArticleNativeHeaderModel
                // A null imageContent makes the loaded URL null. When isFaceCropEnabled is set,
                // FaceCropTransform replaces the other transform rather than adding to it.
                Glide
                    .with(itemView.context)
                    .load(headerModel.imageContent?.url)
                    .priority(Priority.HIGH)
                    .diskCacheStrategy(DiskCacheStrategy.b)
                    .let { imageRequest ->
                        (if (headerModel.isFaceCropEnabled) {
                            imageRequest.transform(FaceCropTransform(), true)
                        }
                        else {
                            imageRequest.transform(l_2(), true)
                        }).into(binding.image)
                    }
                binding.texts.setModel(headerModel)
                // The click handler receives the whole model, so taps on any part of the header
                // act on this article.
                binding.root.setOnClickListener(ClickHandler(articleTextModel))

                updateModel(articleTextModel)
        }
            ?: run { Log.d("c", "onModelBound: model wrong type $item") }
    }

    override fun bindModelPartial(item: ListItem) {
        updateModel(item as ArticleModel)
    }

    /**
     * This method only checks the same type condition as bindModel and logs a mismatch. It changes
     * no views.
     */
    fun updateModel(headerModel: ArticleModel) {
        headerModel
            .takeIf { it is ArticleNativeHeaderModel
                    && (it.type == ArticleNativeAdapter.ContentType.HALF_HEIGHT_HEADER)
            }
            ?: run {
                Log.d("c", "onModelUpdated: model wrong type $headerModel")
            }
    }
}
