package menu

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** A menu list of another version (DispatchFunction0 kind 2); nothing creates one. */
abstract class MenuListAdapter {
    abstract class RowHolder(view: View) : RecyclerView.ViewHolder(view)
}
