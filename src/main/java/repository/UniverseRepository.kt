package repository

import com.midezo.kmm.logic.universe.UniverseManager
import com.midezo.kmm.logic.user.UserRepository

/** What a topic page reads: its blocks, and the user they are shown to. */
class UniverseRepository(
    val universeManager: UniverseManager,
    val userManager: UserRepository,
    val profileManager: UserRepository,
)
