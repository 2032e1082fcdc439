// Stand-in for the Google Mobile Ads SDK's AdError (com.google.android.gms.ads), which no registry
// serves: an ad error's code, message and underlying cause.
package com.google.android.gms.ads

open class AdError(val code: Int, val message: String, val cause: AdError?)
