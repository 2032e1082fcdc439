/*
 * Base holder that passes a view binding's root view to RecyclerView.ViewHolder.
 */
package io.didomi.sdk

import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

internal abstract class BaseAdditionalInfoViewHolder(binding: ViewBinding) :
    RecyclerView.ViewHolder(binding.root)
