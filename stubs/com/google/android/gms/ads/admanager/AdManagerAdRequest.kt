// Stand-in for the Google Mobile Ads SDK's AdManagerAdRequest (com.google.android.gms.ads.admanager),
// which no registry serves: an ad request to Google Ad Manager.
package com.google.android.gms.ads.admanager

class AdManagerAdRequest private constructor() {
    class Builder {
        fun build(): AdManagerAdRequest = AdManagerAdRequest()
    }
}
