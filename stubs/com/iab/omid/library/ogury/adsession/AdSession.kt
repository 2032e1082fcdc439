// Stand-in for the IAB Open Measurement SDK's ad session types as Ogury bundles them
// (com.iab.omid.library.ogury.adsession), which no registry serves: Ogury's display code only holds
// them.
package com.iab.omid.library.ogury.adsession

class AdSession

class AdSessionContext

class AdSessionConfiguration
