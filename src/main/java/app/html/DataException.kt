package app.html

/** A DTO lacks a value its entity requires. */
class DataException(val source: Any?, message: String) : Exception("$message in $source")
