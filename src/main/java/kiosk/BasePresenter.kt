package kiosk

/** Base of a page of kiosk issues of type [T]. */
abstract class BasePresenter<T>
