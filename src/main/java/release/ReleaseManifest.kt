package release

/** An issue's manifest (manifest.xml of its release folder). */
typealias ReleaseManifest = offline.store.ContentManifest
