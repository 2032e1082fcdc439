// Stand-in for the Ogury SDK's OguryError (com.ogury.core), which no registry serves: why an Ogury
// ad failed.
package com.ogury.core

class OguryError(val errorCode: Int, message: String?) : Exception(message) {
    companion object {
        /** No ad was served for the request. */
        const val NO_AD_LOADED = 2008
    }
}
