package app.common

/** The page listener of a video web view: the same work as DispatchPageListener, run by its chrome client. */
typealias ChromePageListener = DispatchPageListener
