package viewlookup

/** The layouts' view lookup: app.binding.ViewFinder. */
typealias ViewLookup = app.binding.ViewFinder
