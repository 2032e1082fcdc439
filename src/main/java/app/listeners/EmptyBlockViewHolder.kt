/*
 * Holder for blocks that show nothing; binding any item does nothing.
 */
package app.listeners

import androidx.viewbinding.ViewBinding
import app.universe.UniverseAdapter.UniverseItem

class EmptyBlockViewHolder(viewBinding: ViewBinding) : BaseHolder(viewBinding) {

    override fun bind(item: UniverseItem<*>) = Unit
}
