package compat

/** Colours from resources, as the support library reads them. */
typealias ContextColors = androidx.core.content.ContextCompat
