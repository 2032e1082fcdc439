package fr.torrolix.midezo.clone.ui.chat.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Another version's chat message row (app.callbacks2.LazyProvider kind 0 reads its container); nothing creates it. */
abstract class MessageViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    abstract val binding: Binding

    abstract class Binding {
        abstract val container: View
    }
}
