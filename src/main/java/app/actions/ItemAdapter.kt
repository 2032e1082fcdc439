package app.actions

import android.view.View

/** Another version's list adapter; SwitchActionFunction kind 0 reads its row's host view. Nothing creates it. */
abstract class ItemAdapter {
    abstract class ItemHolder {
        abstract val host: View
    }
}
