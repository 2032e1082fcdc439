package io.didomi.sdk

/**
 * A view holder for a cookie item
 */
internal class CookieViewHolder(private val binding: TvVendorDetailCookieBinding) :
    VendorDetailItemViewHolder(binding) {

    fun bind(cookie: ListItem2.Cookie) {
        // Only the cookie text is bound; this holder sets no click listener or accessibility
        // details.
        binding.cookieText.setText(cookie.text)
    }
}
