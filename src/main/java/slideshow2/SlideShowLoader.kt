package slideshow2

/** Reads a slideshow box's images. */
typealias SlideShowLoader = app.slideshow.SlideShowLoader
