package app.profile

/** The paywall SDK's answer to the user login (kind 0): when it asks for it, the profile is fetched again. */
class ProfileActionHandler(private val viewModel: ProfileViewModel, private val kind: Int) : (Boolean) -> Unit {
    override fun invoke(shouldRefresh: Boolean) {
        if (shouldRefresh) viewModel.refresh()
    }
}
