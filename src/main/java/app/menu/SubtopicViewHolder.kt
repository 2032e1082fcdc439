package app.menu

import com.midezo.kmm.logic.menu.MenuSectionSubtopic

/** A menu sub-topic row of another version, as ItemClickHandler kind 1 reaches its callback. Nothing in the app creates one. */
abstract class SubtopicViewHolder {
    abstract val onSubtopicClicked: (MenuSectionSubtopic) -> Unit
}
