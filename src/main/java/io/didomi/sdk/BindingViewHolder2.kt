package io.didomi.sdk

import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

/**
 * The holder's itemView is always the binding's root view.
 */
internal abstract class BindingViewHolder2(binding: ViewBinding) : RecyclerView.ViewHolder(binding.root)
