package app.listeners

import android.view.View
import app.carousel.CarouselItems
import app.carousel.NextItemView
import com.google.android.material.snackbar.Snackbar
import com.midezo.kmm.logic.universe.UniverseBlockEntity

/**
 * Kind 0 forwards the Cta and kind 1 forwards the next button with its model. Other kinds run
 * target, then dismiss the Snackbar.
 */
class CtaClickHandler(val kind: Int, val target: Any?, val payload: Any?) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> with(target as CtaViewHolder) { onCtaClicked.invoke(payload as UniverseBlockEntity.Cta) }
            1 -> {
                val model = target as CarouselItems.NextModel
                val itemView = payload as NextItemView
                // If no listener is set, the click is ignored.
                model.onClickListener?.invoke(itemView.binding.nextButton, model)
            }
            else -> {
                (target as Function0<*>).invoke()
                (payload as Snackbar).dismiss()
            }
        }
    }
}
