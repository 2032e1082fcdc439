// Stand-in for the Ogury SDK's ad config (io.presage.common), which no registry serves: the ad unit
// an ad is asked for.
package io.presage.common

class AdConfig(val adUnitId: String)
