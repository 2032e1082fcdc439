// Stand-in for the Google Mobile Ads SDK's LoadAdError (com.google.android.gms.ads), which no
// registry serves: the error an ad request ends with.
package com.google.android.gms.ads

class LoadAdError(code: Int, message: String, cause: AdError?) : AdError(code, message, cause) {
    companion object {
        /** The request succeeded but no ad was served for it; the stand-in answers every request so. */
        const val ERROR_CODE_NO_FILL = 3

        internal fun noFill() = LoadAdError(ERROR_CODE_NO_FILL, "No fill.", null)
    }
}
