/*
 * Common parcelable contract for every user auth variant, each keyed by id.
 */
package io.didomi.sdk.user.model

import android.os.Parcelable
import androidx.annotation.Keep

@Keep
interface UserAuth : Parcelable {

    companion object {
        internal const val SUFFIX_SEPARATOR = "#"
    }

    val id: String
}
