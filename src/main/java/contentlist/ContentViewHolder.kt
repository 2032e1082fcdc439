package contentlist

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import content.ContentItem

/** A content list's row of another version (RecyclerClickListener's last kind); nothing creates one. */
abstract class ContentViewHolder(view: View, @JvmField val onItemClick: (ContentItem) -> Unit) : RecyclerView.ViewHolder(view)
