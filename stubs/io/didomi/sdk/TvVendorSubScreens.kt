// Stand-ins for two of the consent SDK's TV vendor detail sub screens (not in the tree), with only
// what their callers use: VendorDetailFragment opens them in the TV preferences' secondary
// container, and the injection component names them.
package io.didomi.sdk

import androidx.fragment.app.Fragment

internal class TvVendorPrivacyFragment : Fragment()

internal class TvVendorEssentialDataFragment : Fragment()
