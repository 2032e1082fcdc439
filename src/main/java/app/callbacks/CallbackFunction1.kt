/*
 * Dispatches a one-argument callback chosen by kind. Kind 0 passes a throwable to the universe
 * screen's error handler. Kind 1 maps a DataResult's data through the receiver function, and kind
 * 2 calls a static carousel method with a view. Any other kind stores a result's data as the
 * articles view model's favorite ids.
 */
package app.callbacks

import app.articles.ArticlesViewModel
import com.midezo.kmm.logic.ResultWrapper
import fr.torrolix.midezo.clone.ui.universe.UniverseActivity
import io.fenteno.views.presentation.containers.CarouselView
import io.fenteno.views.presentation.views.FentenoView
import kotlinx.coroutines.flow.update

class CallbackFunction1(
    @JvmField val receiver: Any?,
    @JvmField val kind: Int,
) : (Any?) -> Any? {
    override fun invoke(it: Any?): Any? {
        return when (kind) {
            0 -> {
                val e = it as Throwable
                (receiver as UniverseActivity.Screen).errorHandler.handle(e)
                Unit
            }
            // Maps the data of a result, keeping its other fields
            1 -> {
                val inner = it as ResultWrapper.DataResult<*>
                @Suppress("UNCHECKED_CAST")
                val l = receiver as (Any?) -> Any?
                val mapped = l(inner.data)
                // Only the data is replaced. Date, targeting and tracking are passed through
                // unchanged.
                ResultWrapper.DataResult(inner.date, inner.targeting, inner.tracking, mapped)
            }
            2 -> {
                io.fenteno.views.presentation.containers.CarouselView.d(
                    receiver as io.fenteno.views.presentation.containers.CarouselView,
                    it as io.fenteno.views.presentation.views.FentenoView<*>,
                )
            }
            else -> {
                val inner = it as ResultWrapper.DataResult<*>
                @Suppress("UNCHECKED_CAST")
                (receiver as ArticlesViewModel)
                    .favoriteIds.update { (inner.data as Iterable<*>).toSet() as Set<String> }
                Unit
            }
        }
    }
}
