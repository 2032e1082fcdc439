/*
 * Lists the article UUIDs that belong to one numbered page.
 */
package com.evdarix.reader.data.model

import com.google.gson.annotations.SerializedName as b_2
import java.util.UUID

data class Page(
    @b_2("page") val page: Int,
    @b_2("articles") val articles: List<UUID>
)
