/*
 * Holds a list row's view, its lazily looked-up title and image views, and the request pending for
 * it.
 */
package ui

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import loading.LoadRequest

class ItemViewHolder(@JvmField val view: View) : RecyclerView.ViewHolder(view) {
    @JvmField
    var pendingRequest: LoadRequest? = null

    val titleView: TextView by lazy { view.findViewById(R.id.title) }
    val imageView: ImageView by lazy { view.findViewById(R.id.imageView) }

    /**
     * Only nulls the pending request's listener; pendingRequest itself stays set.
     */
    fun clearPending() {
        // Detach the listener of the pending request
        pendingRequest?.listener = null
    }
}
