package io.didomi.sdk

/**
 * ViewHolder containing a TextView
 */
internal class UserInformationViewHolder(private val binding: TvVendorDescriptionBinding) :
    BindingViewHolder(binding) {

    /**
     * Bind the user information and attach a [callback] for clicking on the item.
     */
    fun bindUserInformation(userInformation: ListItem4.UserInformation, callback: () -> Unit) {
        // Each bind replaces the click listener, so a recycled holder never keeps the previous
        // callback.
        binding.root.apply {
            applyAccessibility(userInformation.accessibility)
            setOnClickListener { callback.invoke() }
            text = userInformation.text
        }
    }
}
