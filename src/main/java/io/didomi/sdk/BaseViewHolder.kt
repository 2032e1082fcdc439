/*
 * Gives view holders an abstract base that passes a ViewBinding on to BaseBindingViewHolder.
 */
package io.didomi.sdk

import androidx.viewbinding.ViewBinding

internal abstract class BaseViewHolder(
    binding: ViewBinding
) : BaseBindingViewHolder(binding)
