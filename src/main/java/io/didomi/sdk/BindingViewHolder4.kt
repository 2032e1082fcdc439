/*
 * Abstract view holder that passes its ViewBinding straight to BaseBindingViewHolder, adding
 * nothing of its own.
 */
package io.didomi.sdk

import androidx.viewbinding.ViewBinding

internal abstract class BindingViewHolder4(binding: ViewBinding) : BaseBindingViewHolder(binding)
