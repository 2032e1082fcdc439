package app.html

/** A service answered without the result asked for. */
class MissingResultException(val what: String) : Exception("Missing result: $what")
