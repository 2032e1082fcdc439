package io.didomi.sdk

import androidx.viewbinding.ViewBinding

/**
 * Adds nothing to BaseBindingViewHolder: the TV lists' holders and plain rows use it.
 */
internal open class BindingViewHolder(binding: ViewBinding) : BaseBindingViewHolder(binding)

internal typealias BaseItemViewHolder = BaseBindingViewHolder
typealias BaseViewHolder2 = BaseBindingViewHolder
internal typealias VendorDetailItemViewHolder = BaseBindingViewHolder
internal typealias BaseVendorDetailViewHolder = BaseBindingViewHolder
internal typealias LogoViewHolder = BindingViewHolder
