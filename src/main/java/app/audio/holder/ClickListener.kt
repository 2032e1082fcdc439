/*
 * Dispatches a view click by the type code given at construction, casting target and payload to
 * what that code expects; a mismatched pair throws ClassCastException on click.
 */
package app.audio.holder

import android.view.View
import app.reader.ArticleClickCallback
import com.midezo.kmm.logic.audio.AudioEntity
import com.evdarix.onereader.data.article.IArticle
import io.didomi.sdk.gm
import io.didomi.sdk.vl
import io.didomi.sdk.zl

class ClickListener(val type: Int, val target: Any, val payload: Any) : View.OnClickListener {
    override fun onClick(view: View) {

        when (type) {
            0 -> {
                val v = target as AudioItemViewHolder
                v.onPodcastClicked.invoke(payload as AudioEntity)

            }
            1 -> {
                val articleClickListener = target as ArticleClickCallback
                articleClickListener.invoke(payload as IArticle)
            }
            else -> {
                // Any type other than 0 and 1 passes target, payload and the clicked view to gm.f.
                gm.f(target as zl.a_2, payload as vl.e_2, view)

            }
        }

    }
}
