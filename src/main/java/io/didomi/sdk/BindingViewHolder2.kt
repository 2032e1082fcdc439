/*
 * Abstract holder that adds nothing to BaseBindingViewHolder beyond its type.
 */
package io.didomi.sdk

import androidx.viewbinding.ViewBinding

internal abstract class BindingViewHolder2(binding: ViewBinding) : BaseBindingViewHolder(binding)
