package app.content

/** One product of an issue's manifest. */
typealias ManifestEntry = offline.store.ContentProduct
