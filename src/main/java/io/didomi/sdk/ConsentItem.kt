/*
 * Shared parcelable contract for consent entries: fixed identifiers plus editable name,
 * description and illustrations.
 */
package io.didomi.sdk

import android.os.Parcelable

interface ConsentItem : Parcelable {

    val id: String

    val iabId: String?
    var name: String
    var description: String
    var descriptionLegal: String?

    var illustrations: List<String>?
}
