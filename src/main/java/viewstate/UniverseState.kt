package viewstate

import com.midezo.kmm.logic.universe.UniverseBlockEntity
import pagination.PaginatedState

/** The state of a topic page: its blocks loaded so far. */
typealias UniverseState = PaginatedState<UniverseBlockEntity>
