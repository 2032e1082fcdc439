package loaders

import com.midezo.kmm.logic.universe.UniverseManager
import java.time.Instant

/**
 * The fetcher of one page of a topic's blocks, as the cache request calls it. [requestDate] is
 * when the page was asked for; the two null arguments are the decompiled lambda's unused slots.
 */
@Suppress("FunctionName", "UNUSED_PARAMETER")
fun UniverseBlocksLoader(
    requestDate: Instant,
    unused: Any?,
    manager: UniverseManager,
    topicId: String,
    page: Int,
    itemsPerPage: Int,
    completion: Any?,
): suspend () -> Any? = { manager.fetchUniverse(topicId, page, itemsPerPage) }
