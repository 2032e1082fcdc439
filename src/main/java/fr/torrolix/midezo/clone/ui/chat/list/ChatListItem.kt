package fr.torrolix.midezo.clone.ui.chat.list

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** A chat list row of another version (DispatchFunction0 kind 1); nothing creates one. */
abstract class ChatListItem(view: View) : RecyclerView.ViewHolder(view)
