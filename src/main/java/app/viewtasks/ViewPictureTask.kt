package app.viewtasks

/** A picture loaded as a view's background (kind 2). */
typealias ViewPictureTask = app.imagetasks.ImagePictureTask
