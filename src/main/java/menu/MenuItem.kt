package menu

import com.midezo.kmm.logic.menu.MenuSectionEntity
import com.midezo.kmm.logic.menu.MenuSectionItemEntity

/** A row of the menu: a section's header, or one of its items, with the section's layout. */
sealed class MenuItem {
    abstract val style: MenuSectionEntity.Layout

    data class Header(val title: String, override val style: MenuSectionEntity.Layout) : MenuItem()

    data class SearchMyCity(val item: MenuSectionItemEntity.SearchMyCity, override val style: MenuSectionEntity.Layout) : MenuItem()

    sealed class Entry : MenuItem() {
        abstract val item: MenuSectionItemEntity

        data class App(override val item: MenuSectionItemEntity.App, override val style: MenuSectionEntity.Layout) : Entry()

        data class Link(override val item: MenuSectionItemEntity.Link, override val style: MenuSectionEntity.Layout) : Entry()

        /** [collapsed]: the sub-topics are not shown. */
        data class Topic(override val item: MenuSectionItemEntity.Topic, override val style: MenuSectionEntity.Layout, val collapsed: Boolean) : Entry()

        data class Topics(override val item: MenuSectionItemEntity.Topics, override val style: MenuSectionEntity.Layout, val collapsed: Boolean) : Entry()
    }

    /** Rows of another version, as MultiClickListener and SponsorClickListener reach them; nothing creates one. */
    abstract class Text(@JvmField val value: Any?)
    abstract class Section { abstract class Entry(@JvmField val value: Any?) }
}

/** The menu's section list (the fragment's ItemHolder). */
typealias MenuSectionAdapter = app.menu2.ItemHolder
