package session

import app.network.BufferedClientSource
import fr.priralin.kmm.core.storage.file.FileStore

/** Another version's session store (PlacementAndQueueSupplier kind 1 builds its Impl); only the constructor is called. */
interface SessionStore {
    class Impl(val source: BufferedClientSource, val storage: FileStore) : SessionStore
}
