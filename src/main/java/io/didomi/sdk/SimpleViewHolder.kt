/*
 * View holder for the simple purpose layout. It declares no binding logic of its own.
 */
package io.didomi.sdk

class SimpleViewHolder(binding: TvPurposeSimpleBinding) : BaseViewHolder2(binding)
