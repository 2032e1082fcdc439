/*
 * Base for universe feed holders: each wraps a binding's root and renders itself from a
 * UniverseItem of any payload type.
 */
package app.listeners

import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import app.universe.UniverseAdapter.UniverseItem as State

abstract class BaseBlockViewHolder(binding: ViewBinding) : RecyclerView.ViewHolder(binding.root) {
    abstract fun bind(state: State<*>)
}
