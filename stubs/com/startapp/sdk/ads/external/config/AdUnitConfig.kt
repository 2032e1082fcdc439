// Stand-in for the StartApp SDK's AdUnitConfig (com.startapp.sdk.ads.external.config), which no
// registry serves: the configuration of one ad unit.
package com.startapp.sdk.ads.external.config

class AdUnitConfig(val adUnitId: String)
