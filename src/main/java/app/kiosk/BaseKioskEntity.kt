package app.kiosk

/** Base of the kiosk's choices (a newspaper edition, a magazine): what the picker lists. */
abstract class BaseKioskEntity
