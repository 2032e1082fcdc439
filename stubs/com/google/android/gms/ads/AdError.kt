// Stand-in for the Google Mobile Ads SDK's AdError (com.google.android.gms.ads), which no registry
// serves: an ad error's code, message, and its underlying cause or the domain that raised it.
package com.google.android.gms.ads

open class AdError(val code: Int, val message: String, val cause: AdError?) {
    var domain: String = "com.google.android.gms.ads"
        private set

    constructor(code: Int, message: String, domain: String) : this(code, message, null as AdError?) {
        this.domain = domain
    }
}
