// Stand-in for one of the consent SDK's TV vendor detail sub screens (not in the tree), with only
// what its callers use: VendorDetailFragment opens it in the TV preferences' secondary container,
// and the injection component names it.
package io.didomi.sdk

import androidx.fragment.app.Fragment

internal class TvVendorEssentialDataFragment : Fragment()
