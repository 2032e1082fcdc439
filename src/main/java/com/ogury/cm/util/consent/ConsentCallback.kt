/*
 * Receives either a successful response string or an OguryError from a consent operation.
 */
package com.ogury.cm.util.consent

import com.ogury.core.OguryError

interface ConsentCallback {

    fun onComplete(response: String)

    fun onError(error: OguryError)

}
