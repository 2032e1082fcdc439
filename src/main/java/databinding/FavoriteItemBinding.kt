package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import fr.torrolix.midezo.clone.R

/** Binding of favorite_item: the row of an article list that holds no article. */
class FavoriteItemBinding(private val rootView: View) : ViewBinding {
    override fun getRoot(): View = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?): FavoriteItemBinding =
            FavoriteItemBinding(inflater.inflate(R.layout.favorite_item, parent, false))
    }
}
