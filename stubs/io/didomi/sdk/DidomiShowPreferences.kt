// Stands in for the consent SDK's Didomi.showPreferences until the consent part brings the
// member (a member of that name takes over from this extension; then this file goes).
package io.didomi.sdk

import androidx.fragment.app.FragmentActivity

/** Opens the consent preferences over [activity]; nothing is shown yet. */
fun Didomi.showPreferences(activity: FragmentActivity) = Unit
