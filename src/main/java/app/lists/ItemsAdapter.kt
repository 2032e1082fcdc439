package app.lists

import android.view.View

/** Another version's list adapter; app.callbacks2.LazyProvider kind 1 reads its row's view. Nothing creates it. */
abstract class ItemsAdapter {
    abstract class ItemViewHolder {
        abstract val view: View
    }
}
