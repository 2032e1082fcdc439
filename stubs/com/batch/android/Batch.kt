// Stand-in for the Batch push SDK's entry point (com.batch.android.Batch), which no registry serves.
// No push is sent; the opt-in and the user's tag edits are kept in memory, so the app can read back what it saved.
package com.batch.android

object Batch {
    private var optedOut = false

    /** Push is on again for this install. */
    @Synchronized
    fun optIn(context: android.content.Context) { optedOut = false }

    /** Push is off for this install. */
    @Synchronized
    fun optOut(context: android.content.Context) { optedOut = true }

    @Synchronized
    fun isOptedOut(context: android.content.Context): Boolean = optedOut

    object User {
        private val savedTags = mutableMapOf<String, Set<String>>()

        /** The saved tags, by collection. */
        val tagCollections: Map<String, Set<String>>
            @Synchronized get() = savedTags.toMap()

        fun editor() = BatchUserDataEditor()

        @Synchronized
        internal fun apply(edits: List<(MutableMap<String, MutableSet<String>>) -> Unit>) {
            val tags = savedTags.mapValuesTo(mutableMapOf()) { it.value.toMutableSet() }
            edits.forEach { it(tags) }
            savedTags.clear()
            tags.filterValues { it.isNotEmpty() }.forEach { (collection, values) -> savedTags[collection] = values }
        }
    }
}

/** Collects tag edits; [save] applies them, in order, to the user's saved tags. */
class BatchUserDataEditor internal constructor() {
    private val edits = mutableListOf<(MutableMap<String, MutableSet<String>>) -> Unit>()

    fun addTag(collection: String, tag: String) = apply {
        edits += { it.getOrPut(collection.lowercase()) { mutableSetOf() } += tag.lowercase() }
    }

    fun removeTag(collection: String, tag: String) = apply {
        edits += { it[collection.lowercase()]?.remove(tag.lowercase()) }
    }

    fun clearTagCollection(collection: String) = apply {
        edits += { it.remove(collection.lowercase()) }
    }

    fun save() {
        Batch.User.apply(edits.toList())
        edits.clear()
    }
}
