package viewlookup

typealias ViewLookup = app.views.ViewLookup
