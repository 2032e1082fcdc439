package app.logotasks

/** Loads a MELODY sponsor's logo. */
typealias LogoPictureTask = app.sponsortasks.SponsorPictureTask
