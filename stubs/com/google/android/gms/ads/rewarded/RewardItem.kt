// Stand-in for the Google Mobile Ads SDK's RewardItem (com.google.android.gms.ads.rewarded), which
// no registry serves: the reward of a rewarded ad.
package com.google.android.gms.ads.rewarded

class RewardItem(val amount: Int, val type: String)
