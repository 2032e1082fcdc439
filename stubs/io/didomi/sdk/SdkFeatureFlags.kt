// Stand-in for the consent SDK's feature switches, io.didomi.sdk.SdkFeatureFlags (not in the tree):
// whether configurations handed in by the host replace the loaded ones, and whether the toggles animate.
package io.didomi.sdk

import java.util.concurrent.atomic.AtomicBoolean

internal object SdkFeatureFlags {
    val remoteConfigEnabled = AtomicBoolean(true)
    val animationsDisabled = AtomicBoolean(false)
}
