/*
 * Abstract base holder that gives a view binding's root to RecyclerView.
 */
package io.didomi.sdk

import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

internal abstract class TvListViewHolder(binding: ViewBinding) :
    RecyclerView.ViewHolder(binding.root)
