/*
 * Turns an ads SDK error into a throwable whose message carries its code, message and cause.
 */
package ads

import com.google.android.gms.ads.AdError

class AdLoadException internal constructor(error: AdError): Throwable(
    "[${error.code}]${error.message} - ${error.cause}"
)
