package app.listeners

import app.universe.UniverseAdapter.UniverseItem
import androidx.viewbinding.ViewBinding

/** Holder qui n'affiche rien pour son bloc */
class EmptyHolder(binding: ViewBinding) : BaseBlockViewHolder(binding) {
    /**
     * Nothing is bound, so the view stays as inflated whatever state arrives.
     */
    override fun bind(state: UniverseItem<*>) {}
}
