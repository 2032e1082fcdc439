package marker

/** Marks the answers of the comments services that are read as data. */
interface Marker
