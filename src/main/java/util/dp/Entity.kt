package util.dp

/** Marker of the domain entities the DTOs map to. */
interface Entity
