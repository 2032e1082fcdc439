/*
 * Wraps a PlainDataBinding as an additional-info view holder, adding no behaviour.
 */
package io.didomi.sdk

internal class PlainBindingViewHolder(binding: PlainDataBinding) : BaseAdditionalInfoViewHolder(binding)
